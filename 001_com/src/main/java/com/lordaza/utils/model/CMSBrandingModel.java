/*
 * Holds branding settings split into five groups (colors, fonts, logos, a background image and
 * layout) plus a list of per-service icons. Each group is a non-static inner class, and the field
 * initializers create one of each and an empty icon list. So an instance made with new returns
 * non-null groups whose string values all start null. Values are kept as plain strings; nothing
 * here parses colors, checks URLs or limits layout options. Only getters exist, and they return
 * the held objects themselves, so changes made through them show in this model.
 */
package com.lordaza.utils.model;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CMSBrandingModel {
    /**
     * An inner class instance needs an enclosing instance; these initializers use the
     * CMSBrandingModel being built, so a Color made elsewhere needs an outer object, as in
     * model.new Color().
     */
    private Color color = new Color();
    private Font font = new Font();
    private Logo logo = new Logo();
    private Image image = new Image();
    private Layout layout = new Layout();
    private ArrayList<ServiceIcon> icons = new ArrayList<>();

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }

    public Logo getLogo() {
        return logo;
    }

    public Image getImage() {
        return image;
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing icons through it changes
     * this model.
     */
    public ArrayList<ServiceIcon> getIcons() {
        return icons;
    }

    /**
     * Twenty-three color values, each a String with a matching getter and no setter; the getters
     * are not in the same order as the fields, so check by name when adding one.
     */
    public class Color {
        private String backgroundColor;
        private String buttonDisabledColor;
        private String buttonEnabledColor;
        private String carouselIconColorPrimary;
        private String carouselIconColorSecondary;
        private String carouselLineColor;
        private String carouselTextColorPrimary;
        private String carouselTextColorSecondary;
        private String dividerColor;
        private String footerColor;
        private String headerColor;
        private String headerElementColor;
        private String iconColor;
        private String primaryAppColor;
        private String primaryTextColor;
        private String primaryTextColorOverImage;
        private String progressBarColor;
        private String progressBarDashboardColor;
        private String secondaryAppColor;
        private String secondaryTextColor;
        private String secondaryTextColorOverImage;
        private String statusBarColor;
        private String tertiaryTextColor;

        public String getPrimaryAppColor() {
            return primaryAppColor;
        }

        public String getSecondaryAppColor() {
            return secondaryAppColor;
        }

        public String getPrimaryTextColor() {
            return primaryTextColor;
        }

        public String getSecondaryTextColor() {
            return secondaryTextColor;
        }

        public String getTertiaryTextColor() {
            return tertiaryTextColor;
        }

        public String getPrimaryTextColorOverImage() {
            return primaryTextColorOverImage;
        }

        public String getSecondaryTextColorOverImage() {
            return secondaryTextColorOverImage;
        }

        public String getDividerColor() {
            return dividerColor;
        }

        public String getButtonEnabledColor() {
            return buttonEnabledColor;
        }

        public String getButtonDisabledColor() {
            return buttonDisabledColor;
        }

        public String getStatusBarColor() {
            return statusBarColor;
        }

        public String getProgressBarColor() {
            return progressBarColor;
        }

        public String getProgressBarDashboardColor() {
            return progressBarDashboardColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getHeaderElementColor() {
            return headerElementColor;
        }

        public String getCarouselTextColorPrimary() {
            return carouselTextColorPrimary;
        }

        public String getCarouselTextColorSecondary() {
            return carouselTextColorSecondary;
        }

        public String getCarouselLineColor() {
            return carouselLineColor;
        }

        public String getHeaderColor() {
            return headerColor;
        }

        public String getFooterColor() {
            return footerColor;
        }

        public String getCarouselIconColorPrimary() {
            return carouselIconColorPrimary;
        }

        public String getCarouselIconColorSecondary() {
            return carouselIconColorSecondary;
        }

        public String getIconColor() {
            return iconColor;
        }
    }

    /**
     * Two font type names; neither is looked up or validated here.
     */
    public class Font {
        private String primaryFontType;
        private String secondaryFontType;

        public String getPrimaryFontType() {
            return primaryFontType;
        }

        public String getSecondaryFontType() {
            return secondaryFontType;
        }
    }

    /**
     * Two logo URLs, one for the header and one main; they are stored as strings and nothing here
     * loads them.
     */
    public class Logo {
        private String headerLogoURL;
        private String mainLogoURL;

        public String getHeaderLogoURL() {
            return headerLogoURL;
        }

        public String getMainLogoURL() {
            return mainLogoURL;
        }
    }

    public class Image {
        private String backgroundImageURL;

        public String getBackgroundImageURL() {
            return backgroundImageURL;
        }
    }

    /**
     * Icon shape and service display mode as free strings; no allowed values are enforced here.
     */
    public class Layout {
        private String iconShape;
        private String serviceDisplayMode;

        public String getIconShape() {
            return iconShape;
        }

        public String getServiceDisplayMode() {
            return serviceDisplayMode;
        }
    }

    /**
     * Pairs one service uuid with one icon URL; the outer icons list can hold several pairs, and
     * nothing here stops two entries with the same uuid or a null uuid.
     */
    public class ServiceIcon {
        private String serviceUuid;
        private String iconUrl;

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
