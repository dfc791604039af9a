/*
 * Wraps a Facebook Audience Network media view in a frame so it can be declared in XML. The
 * constructor and setAdSource build that view from the stored context and attributes and make it
 * the only child, while setSource and setView change just the stored fields.
 */
package galvinex.com.news.ads.ie;

public final class AdMediaView extends android.widget.FrameLayout {
  public enum AdSource
  {
    FACEBOOK,
    ADMOB
  }
  private final android.content.Context context;
  private final android.util.AttributeSet attributeSet;
  private AdSource source;
  private android.view.View mediaView;
  public AdMediaView(final android.content.Context mContext, final android.util.AttributeSet attributeSet) {
    super(mContext, attributeSet);
    this.context = mContext;
    this.attributeSet = attributeSet;
    this.source = AdSource.FACEBOOK;
    // Installs the first child during construction, so getView is non-null from the start.
    setAdSource(AdSource.FACEBOOK);
  }
  public final android.util.AttributeSet getAttributeSet() {
    return this.attributeSet;
  }
  public final android.content.Context getMContext() {
    return this.context;
  }
  public final android.view.View getNativeMediaView() {
    return this.mediaView;
  }
  public final AdSource getSource() {
    return this.source;
  }
  public final android.view.View getView() {
    return this.mediaView;
  }
  /**
   * Stores the source and replaces the content with a new Facebook media view,
   * whatever the source is.
   */
  public final void setAdSource(@org.jetbrains.annotations.NotNull final AdSource source) {
    this.source = source;
    this.mediaView = new com.facebook.ads.MediaView(this.context, this.attributeSet);
    // Clearing first leaves exactly one child; without it, repeated calls would stack media views.
    this.removeAllViews();
    this.addView(this.mediaView);
  }
  public final void setSource(@org.jetbrains.annotations.NotNull final AdSource source) {
    this.source = source;
  }
  /**
   * Swaps only the held reference; the attached child stays the one made by setAdSource.
   */
  public final void setView(final android.view.View view) {
    this.mediaView = view;
  }
}
