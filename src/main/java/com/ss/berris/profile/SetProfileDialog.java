/*
 * Collects a profile picture and nickname for the user and saves them. For a user who had none, it
 * also uploads them as a record in the "Users" collection. The mode chooses one of two layouts in
 * the constructor, and show() wires that layout's buttons. The regular form needs both a picture
 * and a name before it saves, while the name-card form has the user pick a picture, then share,
 * and saves on any dismissal. pickImage asks for storage permission, runs the picker through the
 * activity's result callback, and writes the chosen path into profilePic, which saveProfile then
 * reads.
 */
package com.ss.berris.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hack.launcher.skull.R;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.ss.berris.saas.LCObject;
import com.ss.common.WrapImageLoader;
import com.ss.common.base.BaseActivity;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.ISucceedCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetProfileDialog extends Dialog {
    private String profilePic;
    private String nickName;
    /**
     * This is set after a successful pick in name-card mode, so the next press of the Go button
     * dismisses the dialog instead of picking again.
     */
    private boolean shared;
    private final BaseActivity activity;
    private final UserInfo userInfo;
    /**
     * This records where the dialog was opened from; only the value 3 is checked, and only to
     * choose the message text.
     */
    private final int source;
    private final int mode;
    private final UserManager userManager;

    public SetProfileDialog(BaseActivity activity, UserInfo userInfo, int source, int mode) {
        super(activity, R.style.MGDialog);
        this.activity = activity;
        this.userInfo = userInfo;
        this.source = source;
        this.mode = mode;
        // The layout must be chosen here, because each branch of show() looks up ids that exist
        // only in its own layout.
        setContentView(useNameCard() ? R.layout.dialog_set_profile_with_name_card
                : R.layout.dialog_set_profile);
        this.userManager = new UserManager(this.activity);
    }

    public static final class UserSavedCallback implements ISucceedCallback {
        UserSavedCallback() {
        }
    }

    /**
     * If permission is refused, nothing happens. When it is granted, only the first chosen image
     * is used: its original path becomes profilePic, it is shown in imageView, and then onPicked
     * runs. Picker errors and null or empty lists are ignored, so onPicked does not run in those
     * cases.
     */
    private final void pickImage(ImageView imageView, Function0<Unit> onPicked) {
        this.activity.askPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new BaseActivity.PermissionCallback() {
            @Override
            public final void onResult(boolean granted, boolean permanentlyDenied) {
                if (granted) {
                    ImagePicker picker = new ImagePicker(SetProfileDialog.this.getActivity());
                    picker.setImagePickerCallback(new ImagePickerCallback() {
                        @Override
                        public void onError(String message) {
                        }

                        @Override
                        public void onImagesChosen(List<ChosenImage> list) {
                            if (list != null && !list.isEmpty()) {
                                String path = list.get(0).getOriginalPath();
                                SetProfileDialog.this.setProfilePic(path);
                                WrapImageLoader.getInstance().displayImage(path, imageView);
                                onPicked.invoke();
                            }
                        }
                    });
                    picker.shouldGenerateMetadata(false);
                    picker.shouldGenerateThumbnails(false);
                    // hands the picked result back to the picker
                    SetProfileDialog.this.getActivity().startForResult(picker.pickImageIntent(), new BaseActivity.ResultCallback() {
                        @Override
                        public void onResult(Intent data) {
                            picker.submit(data);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a "Users" record from the given info, with the platform fixed to "Google", and saves
     * it with a callback that has no code of its own.
     */
    private final void uploadUser(UserInfo userInfo) {
        LCObject lCObject = new LCObject();
        lCObject.setName("Users");
        lCObject.put("platformId", userInfo.platformId);
        lCObject.put("platform", "Google");
        lCObject.put("name", userInfo.nickName);
        lCObject.put("email", userInfo.email);
        lCObject.put("invitationCode", userInfo.invitationCode);
        lCObject.put("profile", userInfo.profilePic);
        lCObject.save(new UserSavedCallback());
    }

    // mode 1 shows the name card layout
    private final boolean useNameCard() {
        return this.mode == 1;
    }

    private final void saveProfile() {
        UserInfo current = this.userInfo;
        String id;
        // A missing user or id falls back to UserInfo.DEFAULT_PLATFORM_ID, and further down a
        // missing email becomes an empty string.
        if (current == null || (id = current.id) == null) {
            id = UserInfo.DEFAULT_PLATFORM_ID;
        }
        String email;
        if (this.userInfo == null || (email = this.userInfo.email) == null) {
            email = "";
        }
        // The nickname and picture come from this dialog's fields, not from userInfo, so edits
        // made here replace the stored values.
        UserInfo info = new UserInfo(id, email, this.nickName, this.profilePic);
        String invitationCode;
        // An existing invitation code is kept, otherwise a new one is generated. The premium flags
        // are copied from the old user, or set to false when there is no old user.
        if (this.userInfo == null || (invitationCode = this.userInfo.invitationCode) == null) {
            invitationCode = InvitationCode.Companion.generate();
        }
        info.invitationCode = invitationCode;
        info.isPremium = this.userInfo != null ? this.userInfo.isPremium : false;
        info.isVIPPremium = this.userInfo != null ? this.userInfo.isVIPPremium : false;
        // With no prior user, this is a first sign-up, so the info is logged in with the value 3
        // and uploaded. A known user is only passed to updateProfile.
        if (this.userInfo == null) {
            info.invitationCode = InvitationCode.Companion.generate();
            this.userManager.login(info, 3);
            uploadUser(info);
        } else {
            this.userManager.updateProfile(info);
        }
    }

    public final String getProfilePic() {
        return this.profilePic;
    }

    public final void setProfilePic(String str) {
        this.profilePic = str;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final void setNickName(String str) {
        this.nickName = str;
    }

    public final BaseActivity getActivity() {
        return this.activity;
    }

    @Override
    public void show() {
        super.show();
        // The fields are copied here, after super.show(). For a null user they keep whatever was
        // set before, so the Go check fails until the user supplies both a picture and a name.
        if (this.userInfo != null) {
            this.profilePic = this.userInfo.profilePic;
            this.nickName = this.userInfo.nickName;
        }
        if (!useNameCard()) {
            // source 3 with a known user shows the share message
            ((TextView) findViewById(R.id.set_profile_message))
                    .setText(this.source == 3 && this.userInfo != null ? R.string.set_profile_message_share
                    : R.string.set_profile_message_regular);
            ImageView imageView = (ImageView) findViewById(R.id.user_profile);
            TextView userNameTv = (TextView) findViewById(R.id.user_name_input);
            if (this.userInfo != null) {
                WrapImageLoader.getInstance()
                        .displayImage(this.userInfo.profilePic, R.drawable.agent_profile, imageView);
                userNameTv.setText(this.userInfo.nickName);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The regular form needs nothing to happen after a pick, so a no-op action is
                    // passed.
                    pickImage(imageView, () -> Unit.INSTANCE);
                }
            });
            findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The name is read from the field when the button is pressed. For example, a
                    // picked picture plus the name "agent" saves the profile and dismisses the
                    // dialog; an empty name or a missing picture shows the profile_not_set toast
                    // and keeps the dialog open.
                    setNickName(((TextView) findViewById(R.id.user_name_input)).getText().toString());
                    String pic = SetProfileDialog.this.getProfilePic();
                    if (pic != null && pic.length() != 0) {
                        String name = SetProfileDialog.this.getNickName();
                        if (name != null && name.length() != 0) {
                            saveProfile();
                            SetProfileDialog.this.dismiss();
                            return;
                        }
                    }
                    Toast.makeText(SetProfileDialog.this.getContext(), R.string.profile_not_set, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            ((ImageView) findViewById(R.id.profile)).setImageResource(R.drawable.agent_profile);
            findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The first press picks an image. A successful pick changes the button text to
                    // share and shows the reselect button, so the next press only dismisses, and
                    // the dismiss listener then saves.
                    if (shared) {
                        SetProfileDialog.this.dismiss();
                    } else {
                        pickImage((ImageView) findViewById(R.id.profile), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                shared = true;
                                ((TextView) SetProfileDialog.this.findViewById(R.id.btn_go)).setText(R.string.share);
                                findViewById(R.id.btn_reselect).setVisibility(View.VISIBLE);
                                return Unit.INSTANCE;
                            }
                        });
                    }
                }
            });
            findViewById(R.id.btn_reselect).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Reselecting replaces profilePic and the shown picture but leaves shared
                    // unchanged.
                    pickImage((ImageView) findViewById(R.id.profile), () -> Unit.INSTANCE);
                }
            });
            // Every dismissal in this mode saves the profile, including a dismissal from the
            // cancel button, using whatever picture and name are current.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    saveProfile();
                }
            });
        }
        // Cancel only dismisses. In name-card mode this still runs saveProfile through the dismiss
        // listener, while the regular form saves nothing.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SetProfileDialog.this.dismiss();
            }
        });
    }
}
