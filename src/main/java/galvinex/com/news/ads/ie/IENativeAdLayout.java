/*
 * Hosts a Facebook native ad layout as the single child of a frame, built from the attributes this
 * view was inflated with. The constructor sets the source to ADMOB yet still installs the Facebook
 * layout, because setAdSource creates that layout for every source value. setSource and setView
 * change only the stored fields.
 */
package galvinex.com.news.ads.ie;

public final class IENativeAdLayout extends android.widget.FrameLayout {
    public enum AdSource
    {
        FACEBOOK,
        ADMOB
    }

    private final android.util.AttributeSet attributeSet;
    private AdSource source;
    private android.view.ViewGroup nativeAdView;
    public IENativeAdLayout(@org.jetbrains.annotations.NotNull final android.content.Context context, @org.jetbrains.annotations.NotNull final android.util.AttributeSet attributeSet) {
        super( context,attributeSet);
        this.attributeSet = attributeSet;
        this.source = AdSource.ADMOB;
        setAdSource(IENativeAdLayout.AdSource.ADMOB);
    }
    public final android.util.AttributeSet getAttributeSet() {
        return this.attributeSet;
    }
    public final android.view.ViewGroup getNativeAdView() {
        return this.nativeAdView;
    }
    public final AdSource getSource() {
        return this.source;
    }
    public final android.view.ViewGroup getView() {
        return this.nativeAdView;
    }
    /**
     * Stores the source and replaces the content with a new Facebook native ad layout,
     * whatever the source is.
     */
    public final void setAdSource(@org.jetbrains.annotations.NotNull final IENativeAdLayout.AdSource source) {
        this.source = source;
        this.nativeAdView = new com.facebook.ads.NativeAdLayout(this.getContext(), this.attributeSet);
        // Removing old children first means each call leaves only the newly created layout
        // attached.
        this.removeAllViews();
        this.addView(this.nativeAdView);
    }
    public final void setSource(@org.jetbrains.annotations.NotNull final AdSource source) {
        this.source = source;
    }
    /**
     * Changes only the returned reference; the attached child stays the one installed by
     * setAdSource.
     */
    public final void setView(final android.view.ViewGroup nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
}
