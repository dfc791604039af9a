package indi.shinado.piping.account;

public class UserInfo {
    /**
     * The platform id of a user that has not signed in with any platform.
     */
    public static final String DEFAULT_PLATFORM_ID = "";

    public String id;
    public String platformId = DEFAULT_PLATFORM_ID;
    public String email;
    public String nickName;
    public String profilePic;
    public String invitationCode;
    public boolean isPremium;
    public boolean isVIPPremium;

    public UserInfo(String id, String email, String nickName, String profilePic) {
        this.id = id;
        this.email = email;
        this.nickName = nickName;
        this.profilePic = profilePic;
    }
}
