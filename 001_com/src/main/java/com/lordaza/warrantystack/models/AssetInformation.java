/*
 * Holds one asset as two serializable parts: a record the user fills in (brand, name, category,
 * dates, serial number, documents, picture), kept in the inner UniqueAssetInformation, and product
 * details, kept in the nested Data tree next to a msg string. Both constructors create the record
 * first, so getUniqueAssetInformation() is non-null on every instance. Only the no-argument
 * constructor also builds Data with its GeneralInfo, ProductFamily, ProductSeries and Image
 * children. All nested types are non-static inner classes, so each holds its enclosing object, and
 * serializing one also writes its outer objects.
 */
package com.lordaza.warrantystack.models;

import com.lordaza.utils.config.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class AssetInformation implements Serializable {
    public static final String ICECAT_URL = "https://live.icecat.biz/api";
    public static final String ASSET = "asset";
    public static final String JSON = "json";
    public static final String NOT_FOUND = "Not Found";
    public static final String LOADING = "Loading...";
    /**
     * The product-detail side of the asset; nothing in this class copies these values into the
     * user record.
     */
    private String msg;
    private Data data;

    /**
     * The product-data service that answers by GTIN: ICECAT_URL, or the same path on the local
     * server when AppConfig.localServer is set.
     */
    public static String productDataUrl() {
        // The pattern matches the scheme and host up to the first slash, so with localServer set,
        // ICECAT_URL keeps only its "/api" path and gets localServer in front of it. Because
        // replaceFirst reads "$" and "\" in the replacement as group references and escapes,
        // localServer must contain neither. With localServer null, the constant is returned
        // unchanged.
        return AppConfig.localServer != null ? ICECAT_URL.replaceFirst("^https?://[^/]+", AppConfig.localServer) : ICECAT_URL;
    }
    /**
     * Both constructors create it, and nothing else replaces it because its setter is private, so
     * getter chains through it can assume it is non-null.
     */
    private UniqueAssetInformation uniqueAssetInformation;

    /**
     * Fills all nine user fields but leaves data null, so getData() on an object built here
     * returns null until setData is called. gtin, bitmap and the three document lists also stay
     * null.
     */
    public AssetInformation(String brand, String name, Category category, String purchasedFrom,
                            String description, String serialNumber,
                            String warrantyPeriod, String purchasedDate, String colour) {
        this.setUniqueAssetInformation(new UniqueAssetInformation());
        this.getUniqueAssetInformation().brand = brand;
        this.getUniqueAssetInformation().name = name;
        this.getUniqueAssetInformation().category = category;
        this.getUniqueAssetInformation().purchasedFrom = purchasedFrom;
        this.getUniqueAssetInformation().description = description;
        this.getUniqueAssetInformation().serialNumber = serialNumber;
        this.getUniqueAssetInformation().warrantyPeriod = warrantyPeriod;
        this.getUniqueAssetInformation().purchasedDate = purchasedDate;
        this.getUniqueAssetInformation().colour = colour;
    }

    /**
     * Unlike the other constructor, this builds the whole empty Data tree, so
     * getData().getGeneralInfo().getProductFamily() and getData().getImage() are usable at once.
     * All leaf strings start null.
     */
    public AssetInformation() {
        this.setUniqueAssetInformation(new UniqueAssetInformation());
        this.setData(new Data());
    }

    /**
     * Overwrites seven fields of the existing record in place. warrantyPeriod, colour, gtin,
     * bitmap and the document lists keep whatever they held, so calling this never clears them.
     */
    public void setFields(String brand, String name, Category category, String purchasedFrom,
                          String description, String serialNumber, String purchasedDate) {
        this.getUniqueAssetInformation().brand = brand;
        this.getUniqueAssetInformation().name = name;
        this.getUniqueAssetInformation().category = category;
        this.getUniqueAssetInformation().purchasedFrom = purchasedFrom;
        this.getUniqueAssetInformation().description = description;
        this.getUniqueAssetInformation().serialNumber = serialNumber;
        this.getUniqueAssetInformation().purchasedDate = purchasedDate;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String Msg) {
        this.msg = Msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data Data) {
        this.data = Data;
    }

    public UniqueAssetInformation getUniqueAssetInformation() {
        return uniqueAssetInformation;
    }

    private void setUniqueAssetInformation(UniqueAssetInformation uniqueAssetInformation) {
        this.uniqueAssetInformation = uniqueAssetInformation;
    }

    /**
     * Non-static, so it holds a reference to its AssetInformation, and serializing it alone also
     * writes the outer object, including data. The fields are package-private, which lets the
     * outer constructors and setFields assign them directly.
     */
    public class UniqueAssetInformation implements Serializable {
        String brand;
        String name;
        Category category;
        String purchasedFrom;
        String description;
        String serialNumber;
        String warrantyPeriod;
        String purchasedDate;
        String colour;
        /**
         * The three document lists start null, so callers must set a list before adding to it
         * through its getter.
         */
        ArrayList<Warranty> assetWarranties;
        ArrayList<Warranty> receipts;
        ArrayList<Warranty> otherDocs;
        String gtin;
        /**
         * Wrapped in SerialBitmap because that wrapper supplies its own writeObject and
         * readObject, which lets the picture travel with the record when it is serialized.
         */
        SerialBitmap bitmap;

        public SerialBitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(SerialBitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getGtin() {
            return gtin;
        }

        public void setGtin(String gtin) {
            this.gtin = gtin;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public String getPurchasedFrom() {
            return purchasedFrom;
        }

        public void setPurchasedFrom(String purchasedFrom) {
            this.purchasedFrom = purchasedFrom;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String SerialNumber) {
            this.serialNumber = SerialNumber;
        }

        public String getWarrantyPeriod() {
            return warrantyPeriod;
        }

        public void setWarrantyPeriod(String warrantyPeriod) {
            this.warrantyPeriod = warrantyPeriod;
        }

        public String getPurchasedDate() {
            return purchasedDate;
        }

        public void setPurchasedDate(String purchasedDate) {
            this.purchasedDate = purchasedDate;
        }

        public String getColour() {
            return colour;
        }

        public void setColour(String colour) {
            this.colour = colour;
        }

        public ArrayList<Warranty> getAssetWarranties() {
            return assetWarranties;
        }

        public void setAssetWarranties(ArrayList<Warranty> assetWarranties) {
            this.assetWarranties = assetWarranties;
        }

        public ArrayList<Warranty> getReceipts() {
            return receipts;
        }

        public void setReceipts(ArrayList<Warranty> receipts) {
            this.receipts = receipts;
        }

        public ArrayList<Warranty> getOtherDocs() {
            return otherDocs;
        }

        public void setOtherDocs(ArrayList<Warranty> otherDocs) {
            this.otherDocs = otherDocs;
        }
    }

    /**
     * The constructor is package-private, so code outside this package cannot build one. It must
     * use the instance made by the no-argument AssetInformation constructor or supply one through
     * setData.
     */
    public class Data implements Serializable {
        Data() {
            this.setGeneralInfo(new GeneralInfo());
            this.setImage(new Image());
        }

        GeneralInfo GeneralInfo;
        Image Image;

        public GeneralInfo getGeneralInfo() {
            return GeneralInfo;
        }


        public void setGeneralInfo(GeneralInfo GeneralInfo) {
            this.GeneralInfo = GeneralInfo;
        }

        public Image getImage() {
            return Image;
        }

        public void setImage(Image Image) {
            this.Image = Image;
        }

        /**
         * Holds one picture reference as a string, which starts null on a fresh Data.
         */
        public class Image implements Serializable {
            String LowPic;

            public String getLowPic() {
                return LowPic;
            }

            public void setLowPic(String LowPic) {
                this.LowPic = LowPic;
            }
        }

        public class GeneralInfo implements Serializable {
            String Brand;
            ProductFamily ProductFamily;
            ProductSeries ProductSeries;

            /**
             * Creates both children so that getProductFamily().getValue() and
             * getProductSeries().getValue() need no null check on the parent. Brand and the two
             * Value strings start null.
             */
            GeneralInfo() {
                this.setProductFamily(new ProductFamily());
                this.setProductSeries(new ProductSeries());
            }

            public String getBrand() {
                return Brand;
            }

            public void setBrand(String Brand) {
                this.Brand = Brand;
            }

            public ProductFamily getProductFamily() {
                return ProductFamily;
            }

            public void setProductFamily(ProductFamily ProductFamily) {
                this.ProductFamily = ProductFamily;
            }

            public ProductSeries getProductSeries() {
                return ProductSeries;
            }

            public void setProductSeries(ProductSeries ProductSeries) {
                this.ProductSeries = ProductSeries;
            }

            public class ProductFamily implements Serializable {
                String Value;

                public String getValue() {
                    return Value;
                }

                public void setValue(String Value) {
                    this.Value = Value;
                }
            }

            public class ProductSeries implements Serializable {
                String Value;

                public String getValue() {
                    return Value;
                }

                public void setValue(String Value) {
                    this.Value = Value;
                }
            }
        }
    }

}
