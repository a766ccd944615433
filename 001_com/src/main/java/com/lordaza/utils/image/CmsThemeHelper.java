/*
 * Resolves branding colors and image URLs from one cached branding model and applies those colors
 * to views, drawables, dialogs and windows. The model sits in a static field that getThemeColor,
 * getImageUrl and getBranding load lazily from a PreferenceStore under the key "cms_theme";
 * setBranding replaces it and clearBranding empties it so the next lookup reloads. Colors are
 * requested by integer key: getThemeColor parses the model's color string for that key and falls
 * back to a resource color from getDefaultColor when parsing fails or no model can be loaded. Each
 * public tint or set method resolves a key through getThemeColor and pushes the result into one
 * kind of widget or drawable, several of them by reflection into private framework fields. Type
 * mismatches and reflection failures are reported through Logger2 instead of being thrown.
 */
package com.lordaza.utils.image;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import android.support.v7.graphics.drawable.DrawableWrapper;
import com.lordaza.utils.model.CMSBrandingModel;

import java.lang.reflect.Field;

/**
 * Every member is static, so all callers in the process share the single cached model below.
 */
public class CmsThemeHelper {
    /**
     * The fully qualified class name is the tag for every Logger2 call here.
     */
    private static final String TAG = CmsThemeHelper.class.getName();
    /**
     * Shared branding cache. Null means not yet loaded or cleared; lookups then read the
     * preference store again on their next call.
     */
    private static CMSBrandingModel cmsModel = null;

    /**
     * Color keys run from 1 to 23 and are read only by getThemeColor and getDefaultColor. Any
     * other int passed as a color key is treated as a raw ARGB color and returned unchanged.
     */
    public static final int CMS_PRIMARY_APP_COLOR = 1;
    public static final int CMS_SECONDARY_APP_COLOR = 2;
    public static final int CMS_PRIMARY_TEXT_COLOR = 3;
    public static final int CMS_SECONDARY_TEXT_COLOR = 4;
    public static final int CMS_TERTIARY_TEXT_COLOR = 5;
    public static final int CMS_PRIMARY_TEXT_COLOR_OVER_IMAGE = 6;
    public static final int CMS_SECONDARY_TEXT_COLOR_OVER_IMAGE = 7;
    public static final int CMS_BUTTON_ENABLED_COLOR = 8;
    public static final int CMS_BUTTON_DISABLED_COLOR = 9;
    public static final int CMS_PROGRESS_BAR_COLOR = 10;
    public static final int CMS_PROGRESS_BAR_DASHBOARD_COLOR = 11;
    public static final int CMS_BACKGROUND_COLOR = 12;
    public static final int CMS_STATUS_BAR_COLOR = 13;
    public static final int CMS_DIVIDER_COLOR = 14;
    public static final int CMS_HEADER_ELEMENT_COLOR = 15;
    public static final int CMS_CAROUSEL_TEXT_COLOR_PRIMARY = 16;
    public static final int CMS_CAROUSEL_TEXT_COLOR_SECONDARY = 17;
    public static final int CMS_CAROUSEL_LINE_COLOR = 18;
    public static final int CMS_HEADER_COLOR = 19;
    public static final int CMS_FOOTER_COLOR = 20;
    public static final int CMS_CAROUSEL_ICONS_COLOR_PRIMARY = 21;
    public static final int CMS_CAROUSEL_ICONS_COLOR_SECONDARY = 22;
    public static final int CMS_ICON_COLOR = 23;

    /**
     * Image keys use their own numbering (0 to 2) and are read only by getImageUrl, so the values
     * 1 and 2 mean something different here than in the color keys.
     */
    public static final int CMS_HEADER_LOGO = 0;
    public static final int CMS_MAIN_LOGO = 1;
    public static final int CMS_BACKGROUND_IMAGE = 2;


    /**
     * Returns true when a model is cached, otherwise tries once to load one from preferences. A
     * failed load leaves the field null, so every later call retries the read instead of caching
     * the failure.
     */
    private static boolean ensureCmsLoaded(Context context) {
        if (cmsModel != null) {
            return true;
        } else {
            // The store is built on each cache miss, so repeated misses (nothing saved under
            // "cms_theme") each cost a fresh preference read.
            cmsModel = (new PreferenceStore(context, false)).getObject("cms_theme", CMSBrandingModel.class);
            if(cmsModel!=null) {
                Logger2.debug(TAG, "CMS Initialized");
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Installs the model that every later lookup uses. It replaces whatever was cached or stored
     * and does not write anything to the preference store.
     */
    public static void setBranding(CMSBrandingModel model) {
        if(model != null){
            cmsModel = model;
        }else{
            // A null argument still leaves a non-null model cached. isBrandingLoaded then returns
            // true and ensureCmsLoaded will not fall back to the stored theme until clearBranding
            // is called.
            cmsModel = new CMSBrandingModel();
            Logger2.logError(TAG, "CMS NULL", true);
        }

        Logger2.debug(TAG, "CMS Updated");
    }

    /**
     * Reports only whether the static cache is filled. Unlike getBranding, it never triggers a
     * load from preferences.
     */
    public static boolean isBrandingLoaded(){
        return cmsModel != null;
    }

    /**
     * Drops the cache so the next getThemeColor, getImageUrl or getBranding call reads "cms_theme"
     * from preferences again.
     */
    public static void clearBranding() {
        cmsModel = null;
    }

    /**
     * Same lazy load as ensureCmsLoaded, but it returns the model itself and skips the log line.
     * The result is null when nothing is cached or stored.
     */
    public static CMSBrandingModel getBranding(Context context) {
        if(cmsModel == null){
            cmsModel = (new PreferenceStore(context, false)).getObject("cms_theme", CMSBrandingModel.class);
        }

        return cmsModel;
    }

    /**
     * Maps a color key to an ARGB int. With a model loaded, the key's string from the model goes
     * through Color.parseColor, so "#FF0000" gives 0xFFFF0000. A string parseColor rejects, such
     * as "#12", falls back to the resource default for the same key. With no model at all, every
     * key goes straight to getDefaultColor.
     */
    public static int getThemeColor(Context context, int intColor) {
        int colorId;

        // This check also loads the model on first use, so cmsModel is non-null inside the switch.
        if(ensureCmsLoaded(context)) {

        // Each case follows the same pattern: read one string from the model's color group, parse
        // it, and on IllegalArgumentException use the matching resource color. A new key needs a
        // constant, a case here and a case in getDefaultColor.
        switch (intColor) {
            case CMS_PRIMARY_APP_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getPrimaryAppColor());
                } catch (IllegalArgumentException e) {
                    // The fallback reuses the requested key, so a bad string for one key never
                    // borrows another key's default.
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_SECONDARY_APP_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getSecondaryAppColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_PRIMARY_TEXT_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getPrimaryTextColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_SECONDARY_TEXT_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getSecondaryTextColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_TERTIARY_TEXT_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getTertiaryTextColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_PRIMARY_TEXT_COLOR_OVER_IMAGE:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getPrimaryTextColorOverImage());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_SECONDARY_TEXT_COLOR_OVER_IMAGE:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getSecondaryTextColorOverImage());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_BUTTON_ENABLED_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getButtonEnabledColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_BUTTON_DISABLED_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getButtonDisabledColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_PROGRESS_BAR_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getProgressBarColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_PROGRESS_BAR_DASHBOARD_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getProgressBarDashboardColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_BACKGROUND_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getBackgroundColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_STATUS_BAR_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getStatusBarColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_DIVIDER_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getDividerColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_HEADER_ELEMENT_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getHeaderElementColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_CAROUSEL_TEXT_COLOR_PRIMARY:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getCarouselTextColorPrimary());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_CAROUSEL_TEXT_COLOR_SECONDARY:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getCarouselTextColorSecondary());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_CAROUSEL_LINE_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getCarouselLineColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_HEADER_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getHeaderColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_FOOTER_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getFooterColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_CAROUSEL_ICONS_COLOR_PRIMARY:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getCarouselIconColorPrimary());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_CAROUSEL_ICONS_COLOR_SECONDARY:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getCarouselIconColorSecondary());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            case CMS_ICON_COLOR:
                try {
                    colorId = Color.parseColor(cmsModel.getColor().getIconColor());
                } catch (IllegalArgumentException e) {
                    colorId = getDefaultColor(context, intColor);
                }
                break;
            default:
                colorId = intColor;//unknown keys are passed through as a color value
        }
        } else {
            // Without branding the result equals the resource color, or the input itself for an
            // unknown key, so callers always get a usable int.
            colorId = getDefaultColor(context, intColor);
        }

        return colorId;
    }

    /**
     * Resource fallback for each color key. ContextCompat.getColor resolves the color resource
     * against the given context. Unknown keys are returned as they came, the same as in
     * getThemeColor.
     */
    private static int getDefaultColor(Context context, int intColor){
        int colorId;

        // Case labels must stay in step with the key constants and with getThemeColor's switch. A
        // key missing here would be handed back as a raw color value, which is a near-transparent
        // number for values 1 to 23.
        switch (intColor){
            case CMS_PRIMARY_APP_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_app_primary);
                break;
            case CMS_SECONDARY_APP_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_app_secondary);
                break;
            case CMS_PRIMARY_TEXT_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_text_primary);
                break;
            case CMS_SECONDARY_TEXT_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_text_secondary);
                break;
            case CMS_TERTIARY_TEXT_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_text_tertiary);
                break;
            case CMS_PRIMARY_TEXT_COLOR_OVER_IMAGE:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_text_over_image_primary);
                break;
            case CMS_SECONDARY_TEXT_COLOR_OVER_IMAGE:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_text_over_image_secondary);
                break;
            case CMS_BUTTON_ENABLED_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_button_enabled);
                break;
            case CMS_BUTTON_DISABLED_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_button_disabled);
                break;
            case CMS_PROGRESS_BAR_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_progress_bar);
                break;
            case CMS_PROGRESS_BAR_DASHBOARD_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_progress_bar_dashboard);
                break;
            case CMS_BACKGROUND_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_background);
                break;
            case CMS_STATUS_BAR_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_status_bar);
                break;
            case CMS_DIVIDER_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_divider);
                break;
            case CMS_HEADER_ELEMENT_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_header_element);
                break;
            case CMS_CAROUSEL_TEXT_COLOR_PRIMARY:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_carousel_text_primary);
                break;
            case CMS_CAROUSEL_TEXT_COLOR_SECONDARY:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_carousel_text_secondary);
                break;
            case CMS_CAROUSEL_LINE_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_carousel_line);
                break;
            case CMS_HEADER_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_header);
                break;
            case CMS_FOOTER_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_footer);
                break;
            case CMS_CAROUSEL_ICONS_COLOR_PRIMARY:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_carousel_icon_primary);
                break;
            case CMS_CAROUSEL_ICONS_COLOR_SECONDARY:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_carousel_icon_secondary);
                break;
            case CMS_ICON_COLOR:
                colorId = ContextCompat.getColor(context, AppResources.Color2.magpie_com_magpie_icon);
                break;
            default:
                colorId = intColor;//unknown keys are passed through as a color value
        }

        return colorId;
    }

    /**
     * Returns the URL string for an image key from the model's logo or image group. The result is
     * null when no model can be loaded or when the key is not 0, 1 or 2, so callers must handle
     * null.
     */
    public static String getImageUrl(Context context, int imageType) {
        String imageUrlString = null;

        if(ensureCmsLoaded(context)) {

            // No default case: an unknown image type leaves imageUrlString at its initial null.
            switch (imageType) {
                case CMS_HEADER_LOGO:
                    imageUrlString = cmsModel.getLogo().getHeaderLogoURL();
                    break;
                case CMS_MAIN_LOGO:
                    imageUrlString = cmsModel.getLogo().getMainLogoURL();
                    break;
                case CMS_BACKGROUND_IMAGE:
                    imageUrlString = cmsModel.getImage().getBackgroundImageURL();
                    break;
            }
        }

        return imageUrlString;
    }

    /**
     * Recolors a drawable in place according to its concrete type. For a GradientDrawable with
     * usePainting set and a non-negative alpha, only the outline is painted and alpha is read as a
     * stroke width in dp. In every other case the fill is replaced. Despite its name, alpha is
     * never used as an opacity here.
     */
    private static void tintDrawable(Drawable drawable, int colorId, boolean usePainting, int alpha){
        // Mutating first gives this drawable its own state, so recoloring does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate();

        if (drawable instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
            shapeDrawable.getPaint().setColor(colorId);
        } else if (drawable instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;

            // Worked example: usePainting true, alpha 2, display density 3.0 gives a stroke of
            // (int)(2 * 3.0) = 6 px. A negative alpha or usePainting false fills the shape
            // instead.
            if(usePainting && alpha >= 0) {
                gradientDrawable.setStroke((int) (alpha * Resources.getSystem().getDisplayMetrics().density), colorId);//stroke width given in dp, converted to pixels
            }else{
                gradientDrawable.setColor(colorId);
            }
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setColor(colorId);
        } else if (drawable instanceof ClipDrawable || drawable instanceof BitmapDrawable) {
            // SRC_IN keeps the drawable's own alpha mask and replaces its color, so a bitmap icon
            // keeps its shape and takes the solid theme color.
            drawable.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        }else if (drawable instanceof RotateDrawable) {
            // A RotateDrawable only wraps another drawable, so its child is recolored recursively
            // using the same rules.
            Drawable d = ((RotateDrawable) drawable).getDrawable();
            tintDrawable(d, colorId, usePainting, alpha);
        }else{
            // Other drawable types, for example a LayerDrawable or a StateListDrawable, are left
            // unchanged and only logged.
            Logger2.logError(TAG, "Not a ShapeDrawable, GradientDrawable, ColorDrawable, ClipDrawable or RotateDrawable", true);
        }
    }

    /**
     * Resolves the key and recolors the view's current background with tintDrawable's type rules.
     * The background is expected to be one of the drawable types tintDrawable handles.
     */
    public static void tintViewBackground(View view, int intColor, boolean usePainting, int alpha) {
        int colorId = getThemeColor(view.getContext(), intColor);

        tintDrawable(view.getBackground(), colorId, usePainting, alpha);
    }

    /**
     * Recolors one layer of the LayerDrawable held by an ImageView (its image) or a ProgressBar
     * (its progress drawable). The id argument goes to LayerDrawable.getDrawable(int), which takes
     * a layer index. Here alpha is an opacity from 0 to 255, while alpha2 is passed on as
     * tintDrawable's stroke-width value.
     */
    public static void tintLayerDrawable(View view, int id, int intColor, int alpha, boolean usePainting, int alpha2) {
        int colorId = getThemeColor(view.getContext(), intColor);
        // Values outside 0 to 255, such as -1, leave the resolved color's own alpha. Example:
        // alpha 128 on 0xFF112233 gives 0x80112233, because only the alpha byte is replaced.
        if(alpha >= 0 && alpha <= 255) {
            colorId = Color.argb(alpha, Color.red(colorId), Color.green(colorId), Color.blue(colorId));
        }

        // ImageView is checked first. Other views are logged rather than recolored.
        if(view instanceof ImageView) {
            if (((ImageView) view).getDrawable() instanceof LayerDrawable) {
                Drawable d = ((LayerDrawable) ((ImageView) view).getDrawable()).getDrawable(id);
                tintDrawable(d, colorId, usePainting, alpha2);
            } else {
                Logger2.logError(TAG, "Not a LayerDrawable", true);
            }
        }else if(view instanceof ProgressBar) {
            if (((ProgressBar) view).getProgressDrawable() instanceof LayerDrawable) {
                Drawable d = ((LayerDrawable) ((ProgressBar) view).getProgressDrawable()).getDrawable(id);
                tintDrawable(d, colorId, usePainting, alpha2);
            } else {
                Logger2.logError(TAG, "Not a LayerDrawable", true);
            }
        }else {
            Logger2.logError(TAG, "Not an ImageView or a ProgressBar", true);
        }
    }

    /**
     * Sets a flat background color, which replaces any existing background drawable instead of
     * tinting it. alpha follows the same rule as in tintLayerDrawable: 0 to 255 overrides the
     * alpha byte, and anything else keeps the resolved color's own alpha.
     */
    public static void setViewBackgroundColor(View view, int intColor, int alpha) {
        int colorId = getThemeColor(view.getContext(), intColor);

        if(alpha >= 0 && alpha <= 255) {
            colorId = Color.argb(alpha, Color.red(colorId), Color.green(colorId), Color.blue(colorId));
        }

        view.setBackgroundColor(colorId);
    }

    /**
     * Applies the resolved color as a background tint, which keeps the existing background
     * drawable's shape. The alpha override works exactly as in setViewBackgroundColor.
     */
    public static void setViewBackgroundTint(View view, int intColor, int alpha){
        int colorId = getThemeColor(view.getContext(), intColor);

        if(alpha >= 0 && alpha <= 255) {
            colorId = Color.argb(alpha, Color.red(colorId), Color.green(colorId), Color.blue(colorId));
        }

        // ColorStateList.valueOf gives a single color for every state, so pressed, disabled and
        // focused all get the same tint.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(colorId));
    }

    /**
     * Sets the text color of any TextView. Button is a TextView subclass, so both branches call
     * the same setter, and every other view type is only logged.
     */
    public static void setTextColor2(View view, int intColor) {
        int colorId = getThemeColor(view.getContext(), intColor);

        if(view instanceof Button) {
            ((Button) view).setTextColor(colorId);
        }else if(view instanceof TextView) {
            ((TextView) view).setTextColor(colorId);
        }else{
            Logger2.logError(TAG, "Not a Button or a TextView", true);
        }
    }

    /**
     * Tints an ImageView's image through a color filter, leaving its background untouched.
     * Non-ImageViews are logged and left alone.
     */
    public static void setImageTint(View view, int intColor) {
        int colorId = getThemeColor(view.getContext(), intColor);

        // SRC_IN keeps the image's transparency and replaces every visible pixel with the resolved
        // color.
        if(view instanceof ImageView) {
            ((ImageView) view).setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        }else{
            Logger2.logError(TAG, "Not an ImageView", true);
        }
    }

    /**
     * Resolves the key with the given context and filters the drawable. It is used by
     * setCircleIcon for the circle background.
     */
    public static void applyColorFilter(Context context, Drawable drawable, int intColor) {
        int colorId = getThemeColor(context, intColor);

        // mutate() keeps the filter from changing the shared constant state of other drawables
        // loaded from the same resource.
        drawable.mutate().setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The themed context is used for the lookup because an ActionBar exposes no view of its own
     * here. The background becomes a plain ColorDrawable.
     */
    public static void setActionBarColor(ActionBar actionBar, int intColor) {
        int colorId = getThemeColor(actionBar.getThemedContext(), intColor);

        actionBar.setBackgroundDrawable(new ColorDrawable(colorId));
    }

    /**
     * Does nothing below API 21, where Window.setStatusBarColor does not exist. It always uses the
     * status-bar key, so there is no color parameter.
     */
    public static void setStatusBarColor(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            int colorId = getThemeColor(activity, CMS_STATUS_BAR_COLOR);

            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor, and
            // a translucent status flag would draw its own scrim over the color. Both flags are
            // therefore changed before the color is set.
            Window window = activity.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(colorId);
        }
    }

    /**
     * For layouts that draw behind the status bar, CoordinatorLayout paints this color into the
     * status-bar inset itself. It needs no API-level check.
     */
    public static void setStatusBarBackground(CoordinatorLayout coordinatorLayout){
        int colorId = getThemeColor(coordinatorLayout.getContext(), CMS_STATUS_BAR_COLOR);

        coordinatorLayout.setStatusBarBackgroundColor(colorId);
    }

    /**
     * Gives AppCompat buttons a background tint keyed on the activated and selected states, not on
     * enabled. Other buttons are logged and left alone.
     */
    public static void tintAppCompatButton(View view) {
        if(view instanceof AppCompatButton) {
            // A ColorStateList picks the first state set the view matches, in listed order. An
            // activated view gets the enabled color. A view that is neither activated nor selected
            // gets the disabled color. A selected but not activated view gets the fixed literal
            // color.
            ColorStateList colorStates = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_activated},
                            new int[]{-android.R.attr.state_activated, -android.R.attr.state_selected},
                            new int[]{-android.R.attr.state_activated, android.R.attr.state_selected},
                    },
                    new int[]{
                            getThemeColor(view.getContext(), CMS_BUTTON_ENABLED_COLOR)
                            , getThemeColor(view.getContext(), CMS_BUTTON_DISABLED_COLOR)
                            , Color.parseColor("#FF66BB6A")
                    }
            );
            ViewCompat.setBackgroundTintList(view, colorStates);
        }else{
            Logger2.logError(TAG, "Button is not AppCompat", true);
        }
    }

    /**
     * Makes the view's outline an oval, which shadows use on API 21 and later; on lower APIs
     * nothing happens. width and height are used only when both are non-null. The provider runs
     * whenever the outline is requested, so the view is re-measured each time if no fixed size was
     * given.
     */
    public static void setOvalOutline(View view, @Nullable final Integer width, @Nullable final Integer height){

        if (Build.VERSION.SDK_INT >= 21) {
            view.setOutlineProvider(new ViewOutlineProvider() {

                @Override
                @TargetApi(21)
                public void getOutline(View view, Outline outline) {
                    int currentWidth;
                    int currentHeight;
                    // A single null is treated like both being null, so the measured size is used
                    // for both dimensions.
                    if((width != null) && (height != null)){
                        currentWidth = width;
                        currentHeight = height;
                    }else{
                        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        currentWidth = view.getMeasuredWidth();
                        currentHeight = view.getMeasuredHeight();
                    }

                    // The oval fills the box from (0,0) to the chosen size, so equal width and
                    // height give a circle.
                    outline.setOval(0, 0, currentWidth, currentHeight);
                }
            });
        }
    }

    /**
     * Linearly interpolates each ARGB channel between a resolved color key (or raw color) and a
     * parsed color string. ratio 0 returns the first color and ratio 1 the second. Example: opaque
     * black with "#FFFFFFFF" at ratio 0.25 gives alpha 255*0.75 + 255*0.25 = 255 and red 0*0.75 +
     * 255*0.25 = 63.75, truncated to 63, so the result is 0xFF3F3F3F.
     */
    public static int blendColor(Context context, int firstIntColor, String secondColor, float ratio) {
        int firstColorId = getThemeColor(context, firstIntColor);
        int secondColorId = Color.parseColor(secondColor);

        // iRatio is the weight of the first color; the two weights always sum to 1.
        float iRatio = 1.0f - ratio;

        // The (int) cast truncates instead of rounding, so blended channels can land one below the
        // exact midpoint.
        int a = (int) ((float) Color.alpha(firstColorId) * iRatio + (float) Color.alpha(secondColorId) * ratio);
        int r = (int) ((float) Color.red(firstColorId) * iRatio + (float) Color.red(secondColorId) * ratio);
        int g = (int) ((float) Color.green(firstColorId) * iRatio + (float) Color.green(secondColorId) * ratio);
        int b = (int) ((float) Color.blue(firstColorId) * iRatio + (float) Color.blue(secondColorId) * ratio);

        return Color.argb(a, r, g, b);
    }

    /**
     * The lint suppression covers setSupportButtonTintList, which the support library marks as
     * restricted.
     */
    @SuppressLint("RestrictedApi")
    public static void tintCheckBox(View view) {
        if(view instanceof AppCompatCheckBox) {

            // One empty state set matches every state, so checked, unchecked and disabled boxes
            // all take the primary app color.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[0]
                    },
                    new int[]{
                            getThemeColor(view.getContext(), CMS_PRIMARY_APP_COLOR)
                    }
            );

            ((AppCompatCheckBox) view).setSupportButtonTintList(colorStateList);
        }else{
            Logger2.logError(TAG, "CheckBox is not AppCompat", true);
        }
    }

    /**
     * Same single-color tint as tintCheckBox, applied to AppCompat radio buttons. Other views are
     * logged.
     */
    @SuppressLint("RestrictedApi")
    public static void tintRadioButton(View view) {
        if(view instanceof AppCompatRadioButton) {

            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[0]
                    },
                    new int[]{
                            getThemeColor(view.getContext(), CMS_PRIMARY_APP_COLOR)
                    }
            );

            ((AppCompatRadioButton) view).setSupportButtonTintList(colorStateList);
        }else{
            Logger2.logError(TAG, "View is not AppCompatRadioButton", true);
        }
    }

    /**
     * Filters both the progress layers and, on API 16 and later, the thumb with the same resolved
     * color. The progress drawable is cast to LayerDrawable, so the filter reaches every layer:
     * background, secondary progress and progress.
     */
    public static void tintSeekBar(View view, int intColor) {
        if(view instanceof SeekBar) {

            int colorId = getThemeColor(view.getContext(), intColor);

            ((LayerDrawable)((SeekBar)view).getProgressDrawable()).setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
            // SeekBar.getThumb first exists at API 16; below that only the bar is recolored.
            if(Build.VERSION.SDK_INT >= 16) {
                ((SeekBar) view).getThumb().setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
            }
        }else{
            Logger2.logError(TAG, "View is not a SeekBar", true);
        }
    }

    /**
     * Tints a SwitchCompat's thumb and track with state lists. The checked state is listed first,
     * and the empty set after it catches every other state.
     */
    public static void tintSwitch(View view, int intColor) {
        if(view instanceof SwitchCompat) {
            int colorControlNormalId = getThemeColor(view.getContext(), intColor);
            // The track reuses the thumb's RGB with a fixed alpha of 77 out of 255, so a checked
            // track is a see-through version of the thumb color.
            int trackColorId = Color.argb(77, Color.red(colorControlNormalId), Color.green(colorControlNormalId), Color.blue(colorControlNormalId));

            // Thumb: the theme color when checked, otherwise the literal "#FFFFFF".
            DrawableCompat.setTintList(((SwitchCompat) view).getThumbDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}}, new int[]{colorControlNormalId, Color.parseColor("#FFFFFF")}));
            // Track: the faded theme color when checked, otherwise a fixed literal color.
            DrawableCompat.setTintList(((SwitchCompat) view).getTrackDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}}, new int[]{trackColorId, Color.parseColor("#4D000000")}));
        }else{
            Logger2.logError(TAG, "View is not SwitchCompat", true);
        }
    }

    /**
     * Colors the dialog's three buttons. Each argument is a color key, or a raw color, and -1
     * skips that button. -1 is also opaque white as a color int, so white can't be requested here.
     * Note the pairing: the positive button takes the secondary argument and the negative button
     * the primary one.
     */
    public static void tintDialogButtons(AlertDialog dialog, int enabledPrimaryColorId, int enabledSecondaryColorId, int disabledColorId){
        if(enabledSecondaryColorId != -1){
            int enabledSecondaryColor = getThemeColor(dialog.getContext(), enabledSecondaryColorId);
            // AlertDialog.getButton returns null until the dialog has been created, usually by
            // show(), so calling this earlier leaves the buttons unchanged instead of crashing.
            if(dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null){
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(enabledSecondaryColor);
            }
        }

        if(enabledPrimaryColorId != -1){
            int enabledPrimaryColor = getThemeColor(dialog.getContext(), enabledPrimaryColorId);
            if(dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null){
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(enabledPrimaryColor);
            }
        }

        if(disabledColorId != -1){
            int enabledTertiaryColor = getThemeColor(dialog.getContext(), disabledColorId);
            if(dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null){
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(enabledTertiaryColor);
            }
        }
    }

    /**
     * Builds a two-layer background for the ImageView: a circle tinted with the primary app color,
     * with the given bitmap centered on top in white. The ImageView's own image is not touched.
     * Nothing happens when the drawable resource loads as null.
     */
    public static void setCircleIcon(Context context, ImageView imageView, @DrawableRes int drawableId) {
        // The cast requires a bitmap resource; a vector or shape resource here would throw
        // ClassCastException.
        BitmapDrawable serviceBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, drawableId);
        if(serviceBitmapDrawable != null) {
            serviceBitmapDrawable.setGravity(Gravity.CENTER);
            int white = Color.parseColor("#FFFFFF");//White Icon
            serviceBitmapDrawable.setColorFilter(white, PorterDuff.Mode.SRC_IN);

            // The circle comes from a fixed resource. It is recolored through applyColorFilter,
            // which mutates it first so other users of the same resource keep their color.
            Drawable shapeDrawable = ContextCompat.getDrawable(context, AppResources.Drawable2.com_lordaza_utils_service_circle_background);

            CmsThemeHelper.applyColorFilter(context, shapeDrawable, CmsThemeHelper.CMS_PRIMARY_APP_COLOR);

            // LayerDrawable draws in array order, so the circle is painted first and the icon over
            // it.
            Drawable[] drawables = new Drawable[] {
                    shapeDrawable,
                    serviceBitmapDrawable
            };

            LayerDrawable backgroundImageDrawable = new LayerDrawable(drawables);

            ViewCompat.setBackground(imageView, backgroundImageDrawable);

        }
    }

    /**
     * Applies one color to a TextInputLayout's edit text and its focused label. intColor 0 means
     * the primary app color; any other value is used as the color itself and is not resolved as a
     * key. Everything past the background wrap sits in one try, so a missing private field skips
     * the cursor, handle, highlight and tint steps too.
     */
    public static void tintTextInputLayout(TextInputLayout textInputLayout, int intColor){
        if (textInputLayout.getEditText() != null) {
            // Wrapping a mutated copy of the background gives the edit text its own drawable, so
            // the background tint applied later does not leak into other fields that share the
            // resource.
            ViewCompat.setBackground(textInputLayout.getEditText(), new DrawableWrapper(textInputLayout.getEditText().getBackground().mutate()));

            int defaultColor = getThemeColor(textInputLayout.getContext(), CMS_PRIMARY_APP_COLOR);
            int colorId;
            if(intColor == 0){
                colorId = defaultColor;
            }else{
                colorId = intColor;
            }

            try {
                // The private focusedTextColor field holds the label color shown while the field
                // has focus; it is looked up by exact name and a rename throws
                // NoSuchFieldException, caught below.
                Field mFocusedTextColor = TextInputLayout.class.getDeclaredField("focusedTextColor");
                mFocusedTextColor.setAccessible(true);
                mFocusedTextColor.set(textInputLayout, ColorStateList.valueOf(colorId));

                if(textInputLayout.getEditText() != null){
                    tintCursor(textInputLayout.getEditText(), colorId);

                    tintSelectHandles(textInputLayout.getEditText(), colorId);

                    // The highlight is an even mix of the chosen color and a fixed literal color,
                    // computed by blendColor. colorId is passed back in as a key there, so it is
                    // returned as-is unless its value falls between 1 and 23.
                    textInputLayout.getEditText().setHighlightColor(blendColor(textInputLayout.getContext(), colorId, "#44FFFFFF", 0.5f));

                    ViewCompat.setBackgroundTintList(textInputLayout.getEditText(), ColorStateList.valueOf(colorId));
                }

            } catch (Exception e) {
                Logger2.logException(TAG, e, true);
            }
        }else{
            Logger2.logError(TAG, "textInputLayout.getEditText() is NULL", false);
        }
    }

    /**
     * Replaces the edit cursor's drawable by reflection: it reads the TextView's cursor resource
     * id, loads and filters that drawable, and writes it into the private editor's cursor array.
     * Any missing field, null editor or zero resource id ends in the catch and is only logged.
     */
    public static void tintCursor(TextView textView, int colorId){
        try {
            // The resource id is read from the TextView, while the drawables live in its private
            // editor object, so both objects have to be reached.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursorDrawableRes = f.getInt(textView);

            Field mEditorFiled = TextView.class.getDeclaredField("mEditor");
            mEditorFiled.setAccessible(true);
            Object mEditor = mEditorFiled.get(textView);

            // getDrawable with no mutate() means the color filter is set on a drawable that may
            // share state with other loads of the same resource.
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), mCursorDrawableRes);
            drawable.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);

            // The editor's field holds an array of two drawables, and both slots are filled with
            // the same tinted instance.
            Drawable[] drawables = {drawable, drawable};

            Field mDrawableForCursor = mEditor.getClass().getDeclaredField("mCursorDrawable");
            mDrawableForCursor.setAccessible(true);
            mDrawableForCursor.set(mEditor, drawables);
        } catch (Exception e) {
            Logger2.logException(TAG, e, true);
        }
    }

    /**
     * Tints the center, left and right selection handles in that order. Each handle uses the
     * editor's cached drawable if one exists, otherwise the resource id stored on the TextView,
     * mutated. It is then wrapped, tinted and written back. An exception in any step stops the
     * remaining handles and is logged.
     */
    private static void tintSelectHandles(TextView textView, int colorId){
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(textView);
            Field mTextSelectHandleLeftField = editor.getClass().getDeclaredField("mSelectHandleLeft");
            Field mTextSelectHandleRightField = editor.getClass().getDeclaredField("mSelectHandleRight");
            Field mTextSelectHandleCenterField = editor.getClass().getDeclaredField("mSelectHandleCenter");
            mTextSelectHandleLeftField.setAccessible(true);
            mTextSelectHandleRightField.setAccessible(true);
            mTextSelectHandleCenterField.setAccessible(true);

            //center
            Field mTextSelectHandleResField = TextView.class.getDeclaredField("mTextSelectHandleRes");
            mTextSelectHandleResField.setAccessible(true);
            int mTextSelectHandleRes = mTextSelectHandleResField.getInt(textView);
            // The editor creates handle drawables lazily, so a null here means none has been shown
            // yet and the resource is loaded instead.
            Drawable centerDrawable = (Drawable) mTextSelectHandleCenterField.get(editor);
            if(centerDrawable == null){
                centerDrawable = ContextCompat.getDrawable(textView.getContext(), mTextSelectHandleRes).mutate();
            }
            // DrawableCompat.wrap may return a different object, so the wrapped drawable, not the
            // original, is stored back into the editor.
            centerDrawable = DrawableCompat.wrap(centerDrawable);
            DrawableCompat.setTint(centerDrawable, colorId);
            mTextSelectHandleCenterField.set(editor, centerDrawable);

            //left
            Field mTextSelectHandleLeftResField = TextView.class.getDeclaredField("mTextSelectHandleLeftRes");
            mTextSelectHandleLeftResField.setAccessible(true);
            int mTextSelectHandleLeftRes = mTextSelectHandleLeftResField.getInt(textView);
            Drawable leftDrawable = (Drawable) mTextSelectHandleLeftField.get(editor);
            if(leftDrawable == null){
                leftDrawable = ContextCompat.getDrawable(textView.getContext(), mTextSelectHandleLeftRes).mutate();
            }
            leftDrawable = DrawableCompat.wrap(leftDrawable);
            DrawableCompat.setTint(leftDrawable, colorId);
            mTextSelectHandleLeftField.set(editor, leftDrawable);

            //right
            Field mTextSelectHandleRightResField = TextView.class.getDeclaredField("mTextSelectHandleRightRes");
            mTextSelectHandleRightResField.setAccessible(true);
            int mTextSelectHandleRightRes = mTextSelectHandleRightResField.getInt(textView);
            Drawable rightDrawable = (Drawable) mTextSelectHandleRightField.get(editor);
            if(rightDrawable == null){
                rightDrawable = ContextCompat.getDrawable(textView.getContext(), mTextSelectHandleRightRes).mutate();
            }
            rightDrawable = DrawableCompat.wrap(rightDrawable);
            DrawableCompat.setTint(rightDrawable, colorId);
            mTextSelectHandleRightField.set(editor, rightDrawable);
        } catch (Exception e) {
            Logger2.logException(TAG, e, true);
        }
    }

    /**
     * Tints a ScrollView's vertical scrollbar thumb by walking the private chain
     * View.mScrollCache, then scrollBar, then mVerticalThumb. Other view types are logged. Any
     * null link or missing field in the chain throws, is caught and is logged.
     */
    public static void tintScrollBar(View view, int intColor){
        if(view instanceof ScrollView) {
            int colorId = getThemeColor(view.getContext(), intColor);

            try {
                // mScrollCache is declared on View, not ScrollView, so the lookup must use
                // View.class; getDeclaredField does not search superclasses.
                Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
                scrollCacheField.setAccessible(true);
                Object scrollCache = scrollCacheField.get(view);

                Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
                scrollBarField.setAccessible(true);
                Object scrollBar = scrollBarField.get(scrollCache);

                Field verticalThumbField = scrollBar.getClass().getDeclaredField("mVerticalThumb");
                verticalThumbField.setAccessible(true);
                Drawable mVerticalThumb = (Drawable)verticalThumbField.get(scrollBar);

                // A null thumb means the scrollbar has no thumb drawable to tint, so this is
                // logged instead of building one.
                if(mVerticalThumb != null) {
                    mVerticalThumb = DrawableCompat.wrap(mVerticalThumb);
                    DrawableCompat.setTint(mVerticalThumb, colorId);
                }else{
                    Logger2.logError(TAG, "Drawable is NULL", true);
                }
            } catch (Exception e) {
                Logger2.logException(TAG, e, true);
            }
        }else{
            Logger2.logError(TAG, "View is not ScrollView", true);
        }
    }

    public static void tintFloatingButton(View view, int intColor) {
        // The color is resolved before the type check, so a non-FAB view still costs a lookup
        // before being logged. For a FloatingActionButton the ripple gets a fixed literal color
        // and the background a single-color tint for all states.
        int colorId = getThemeColor(view.getContext(), intColor);

        if(view instanceof FloatingActionButton) {
            ((FloatingActionButton) view).setRippleColor(Color.parseColor("#42FFFFFF"));
            ((FloatingActionButton) view).setBackgroundTintList(ColorStateList.valueOf(colorId));
        }else{
            Logger2.logError(TAG, "View is not FloatingActionButton", true);
        }
    }
}
