/*
 * Binds every view field of EditActivity from its inflated layout once the base binding has run.
 * Each Utils.findRequiredViewAsType call looks up an id in source and casts the view, and throws
 * if the view is absent or of another type. A layout edit that drops or retypes one of these ids
 * therefore fails at bind time. The fields form four groups: a top navigation bar, a content area
 * around the GL surface, a bottom bar of effect rows with icons and two mode buttons, and an
 * option panel with one seek bar per effect.
 */
package roll.world.living.tiny.planet.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.imageprocess.CImageView;

public class EditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields this constructor writes.
   */
  private EditActivity target;

  public EditActivity_ViewBinding(EditActivity target, View source) {
    // The base binding runs first, so its fields are set before these.
    super(target, source);

    this.target = target;

    // The navigation bar and its text actions: start over, origin, guide, store and done.
    target.mRlNavigation = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'mRlNavigation'", RelativeLayout.class);
    target.mTvStartOver = Utils.findRequiredViewAsType(source, R.id.tv_start_over, "field 'mTvStartOver'", TextView.class);
    target.mTvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'mTvOrigin'", TextView.class);
    target.mTvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'mTvGuide'", TextView.class);
    target.mTvStore = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'mTvStore'", TextView.class);
    target.mTvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'mTvDone'", TextView.class);
    // Layouts paired with the guide, origin and store actions.
    target.mLlGuide = Utils.findRequiredViewAsType(source, R.id.ll_guide, "field 'mLlGuide'", LinearLayout.class);
    target.mLlOrigin = Utils.findRequiredViewAsType(source, R.id.ll_origin, "field 'mLlOrigin'", LinearLayout.class);
    target.mLlStore = Utils.findRequiredViewAsType(source, R.id.ll_store, "field 'mLlStore'", LinearLayout.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    // gpuSurface must be a CImageView from the imageprocess package, or the cast check fails.
    target.mCImageView = Utils.findRequiredViewAsType(source, R.id.gpuSurface, "field 'mCImageView'", CImageView.class);
    target.mFrOverlay = Utils.findRequiredViewAsType(source, R.id.frOverlayView, "field 'mFrOverlay'", FrameLayout.class);
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", ViewGroup.class);
    // The effect area and bottom bar; each rl_ row below is one effect entry with a matching imgv_
    // icon.
    target.mRlEffect = Utils.findRequiredViewAsType(source, R.id.rl_effect, "field 'mRlEffect'", FrameLayout.class);
    target.mRlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'mRlBottomBar'", RelativeLayout.class);
    target.mRlZoom = Utils.findRequiredViewAsType(source, R.id.rl_zoom, "field 'mRlZoom'", RelativeLayout.class);
    target.mRlRotate = Utils.findRequiredViewAsType(source, R.id.rl_rotate, "field 'mRlRotate'", RelativeLayout.class);
    target.mRlLatitude = Utils.findRequiredViewAsType(source, R.id.rl_latitude, "field 'mRlLatitude'", RelativeLayout.class);
    target.mRlLogitude = Utils.findRequiredViewAsType(source, R.id.rl_longitude, "field 'mRlLogitude'", RelativeLayout.class);
    target.mRlWrap = Utils.findRequiredViewAsType(source, R.id.rl_wrap, "field 'mRlWrap'", RelativeLayout.class);
    target.mRlTwist = Utils.findRequiredViewAsType(source, R.id.rl_twist, "field 'mRlTwist'", RelativeLayout.class);
    target.mRlBulge = Utils.findRequiredViewAsType(source, R.id.rl_bulge, "field 'mRlBulge'", RelativeLayout.class);
    // Icons for the seven effect rows, plus a separate random action.
    target.mImgvZoom = Utils.findRequiredViewAsType(source, R.id.imgv_zoom, "field 'mImgvZoom'", ImageView.class);
    target.mImgvRotate = Utils.findRequiredViewAsType(source, R.id.imgv_rotate, "field 'mImgvRotate'", ImageView.class);
    target.mImgvLatitude = Utils.findRequiredViewAsType(source, R.id.imgv_latitude, "field 'mImgvLatitude'", ImageView.class);
    target.mImgvLogitude = Utils.findRequiredViewAsType(source, R.id.imgv_longitude, "field 'mImgvLogitude'", ImageView.class);
    target.mImgvWrap = Utils.findRequiredViewAsType(source, R.id.imgv_wrap, "field 'mImgvWrap'", ImageView.class);
    target.mImgvTwist = Utils.findRequiredViewAsType(source, R.id.imgv_twist, "field 'mImgvTwist'", ImageView.class);
    target.mImgvBulge = Utils.findRequiredViewAsType(source, R.id.imgv_bulge, "field 'mImgvBulge'", ImageView.class);
    target.mImgvRandom = Utils.findRequiredViewAsType(source, R.id.imgv_random, "field 'mImgvRandom'", ImageView.class);
    // The two mode buttons, tinyplanet and wormhole.
    target.mBtnTinyPlanet = Utils.findRequiredViewAsType(source, R.id.btn_tinyplanet, "field 'mBtnTinyPlanet'", Button.class);
    target.mBtnWormhole = Utils.findRequiredViewAsType(source, R.id.btn_wormhole, "field 'mBtnWormhole'", Button.class);
    // Option panel: a cancel icon, progress text, one seek bar per effect and the option name
    // label.
    target.mRlOption = Utils.findRequiredViewAsType(source, R.id.rl_option, "field 'mRlOption'", RelativeLayout.class);
    target.mImgvOptionCancel = Utils.findRequiredViewAsType(source, R.id.imgv_option_cancel, "field 'mImgvOptionCancel'", ImageView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    // Seven seek bars, one for each effect row above, in the same order.
    target.mSbZoom = Utils.findRequiredViewAsType(source, R.id.sb_zoom, "field 'mSbZoom'", SeekBar.class);
    target.mSbRotate = Utils.findRequiredViewAsType(source, R.id.sb_rotate, "field 'mSbRotate'", SeekBar.class);
    target.mSbLatitude = Utils.findRequiredViewAsType(source, R.id.sb_latitude, "field 'mSbLatitude'", SeekBar.class);
    target.mSbLongitude = Utils.findRequiredViewAsType(source, R.id.sb_longitude, "field 'mSbLongitude'", SeekBar.class);
    target.mSbWrap = Utils.findRequiredViewAsType(source, R.id.sb_wrap, "field 'mSbWrap'", SeekBar.class);
    target.mSbTwist = Utils.findRequiredViewAsType(source, R.id.sb_twist, "field 'mSbTwist'", SeekBar.class);
    target.mSbBulge = Utils.findRequiredViewAsType(source, R.id.sb_bulge, "field 'mSbBulge'", SeekBar.class);
    target.mTvOptionName = Utils.findRequiredViewAsType(source, R.id.tv_option_name, "field 'mTvOptionName'", TextView.class);
  }
}
