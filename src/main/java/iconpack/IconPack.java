package iconpack;

import com.ss.berris.impl.Settings;

public class IconPack {

    /**
     * The pro build's package name ends in ".pro".
     */
    public static boolean isPro() {
        return Settings.getContext().getPackageName().endsWith(".pro");
    }
}
