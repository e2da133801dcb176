/*
 * Holds one shop product and reads it from JSON: parse copies every name, brand name and
 * description variant, the images, prices, creation time and type fields, then picks the local
 * name, description and brandNameKo for the app language. getLocalPrice and formatTotal choose
 * between the local and ext price by the MyProfile country, and formatTotal falls back to gold.
 * parse returns true only when the product has a positive price for that country or a positive
 * gold price.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopProduct implements Serializable {

    int id;
    String name;
    String nameEn;
    String nameJa;
    String nameZhHans;
    String nameZhHant;
    /**
     * Not read from JSON; parse fills it from one of the five name variants, chosen by the app
     * language.
     */
    String localName;
    String image;
    ArrayList<String> images;
    String country;
    /**
     * priceLocal, priceExt and priceGold come from the priceDanalLocal, priceDanalExt and
     * priceGold keys and are 0 when a key is missing.
     */
    double priceLocal;
    double priceExt;
    double priceChina;
    double priceGold;
    double priceChinaGold;
    int point;
    String description;
    String descriptionEn;
    String descriptionJa;
    String descriptionZhHans;
    String descriptionZhHant;
    String localDescription;
    long createdAt;
    /**
     * parse fills neither quantity nor memo; they stay 0 and null until their setters run.
     */
    int quantity;
    String brandName;
    String brandNameEn;
    String brandNameJa;
    String brandNameZhHans;
    String brandNameZhHant;
    /**
     * Despite the name, parse stores here the brand name for whatever the app language is.
     */
    String brandNameKo;
    int brandId;
    int order;
    String type;
    String enable;
    /**
     * parse reads this from the cnt key.
     */
    int count;
    String memo;

    /**
     * Leaves every field at its default so that a caller such as ShopProductCache can fill it
     * through setters.
     */
    public ShopProduct() {
    }

    /**
     * The boolean from parse is dropped, so this constructor returns a product even when it has no
     * usable price; call parse directly to find out.
     */
    public ShopProduct(JSONObject data, Context context) {
        parse(data, context);
    }

    public String getDescriptionZhHant() {
        return descriptionZhHant;
    }

    public String getLocalDescription() {
        return localDescription;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public String getEnable() {
        return enable;
    }

    public int getCount() {
        return count;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * Picks the price for the profile country: country "KR" lowercases to "kr" and returns
     * priceLocal, while "US" returns priceExt. MyProfile's country must not be null, since
     * toLowerCase is called on it.
     */
    public double getLocalPrice(Context context) {
        if (MyProfile.getInstance().getCountry().toLowerCase().equals("kr")) {
            return getPriceLocal();
        } else {
            return getPriceExt();
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Builds the display total for a quantity: the local price with the Korean currency symbol
     * when the country is "kr", otherwise "$ " with the ext price, and "G " with the gold price
     * whenever the chosen price is 0 or less.
     */
    public String formatTotal(Context context, int quantity) {
        String result = "";
        // A null context or a zero quantity yields the empty string.
        if (context != null && quantity != 0) {
            if (MyProfile.getInstance().getCountry().toLowerCase().equals("kr")) {
                if (getPriceLocal() > 0) {
                    // The cast binds before the multiplication, so the price is cut to a whole
                    // number first: 12500.7 with quantity 3 gives 12500 * 3 = 37500 in long
                    // arithmetic. getSymbol() uses the default display locale, so the symbol text
                    // can vary by device.
                    result = Currency.getInstance(Locale.KOREA).getSymbol() + " " + AppUtil.formatNumberWithCommas((long) getPriceLocal() * quantity);
                } else {
                    result = "G " + AppUtil.formatNumberWithCommas((long) getPriceGold() * quantity);
                }
            } else {
                if (getPriceExt() > 0) {
                    // Here the double is multiplied without truncation: 4.99 with quantity 2 gives
                    // about 9.98, which formatDecimal then formats.
                    result = "$ " + AppUtil.formatDecimal(getPriceExt() * quantity);
                } else {
                    result = "G " + AppUtil.formatNumberWithCommas((long) getPriceGold() * quantity);
                }
            }
        }
        return result;
    }

    public void setPriceLocal(double priceLocal) {
        this.priceLocal = priceLocal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    /**
     * Fills every field it reads from data, then derives the local texts; it returns false for
     * null data or context, or when no price is usable.
     */
    public boolean parse(JSONObject data, Context context) {
        if (data != null && context != null) {
            // The tag is read first but used only after all the variants are set, because each
            // branch copies from fields that are already filled.
            final String lang = AppUtil.getSupportedLanguageTag(context);
            setId(data.optInt("id"));
            setBrandId(data.optInt("shopBrandId"));
            setBrandName(data.optString("shopBrandName"));
            setBrandNameEn(data.optString("shopBrandNameEn"));
            setBrandNameJa(data.optString("shopBrandNameJa"));
            setBrandNameZhHans(data.optString("shopBrandNameZhHans"));
            setBrandNameZhHant(data.optString("shopBrandNameZhHant"));
            setOrder(data.optInt("order"));
            setCountry(data.optString("country"));
            setName(data.optString("name"));
            setNameEn(data.optString("nameEn"));
            setNameJa(data.optString("nameJa"));
            setNameZhHans(data.optString("nameZhHans"));
            setNameZhHant(data.optString("nameZhHant"));
            setImage(data.optString("image"));
            // images must be a JSON array: optJSONArray returns null when it is missing or of
            // another type, and length() then throws NullPointerException out of parse.
            final JSONArray imagesJson = data.optJSONArray("images");
            final ArrayList<String> imageList = new ArrayList<>();
            for (int i = 0; i < imagesJson.length(); i++) {
                imageList.add(imagesJson.optString(i));
            }
            setImages(imageList);
            setPriceLocal(data.optDouble("priceDanalLocal", 0));
            setPriceExt(data.optDouble("priceDanalExt", 0));
            setPriceChina(data.optDouble("priceDanalChina", 0));
            setPriceGold(data.optDouble("priceGold", 0));
            setPriceChinaGold(data.optDouble("priceChinaGold", 0));
            setPoint(data.optInt("point", 0));
            setDescription(data.optString("description"));
            setDescriptionEn(data.optString("descriptionEn"));
            setDescriptionJa(data.optString("descriptionJa"));
            setDescriptionZhHans(data.optString("descriptionZhHans"));
            setDescriptionZhHant(data.optString("descriptionZhHant"));
            // This step needs a live context for its string resource, which is one reason parse
            // rejects a null context up front.
            setCreatedAt(AppUtil.parseDate(data.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));
            setType(data.optString("type"));
            setEnable(data.optString("enable"));
            setCount(data.optInt("cnt"));
            // Korean uses the unsuffixed fields, and Japanese and the two Chinese tags use their
            // own variants; for "zh-TW", localName becomes nameZhHant.
            if ("ko".equals(lang)) {
                setBrandNameKo(getBrandName());
                setLocalName(getName());
                setLocalDescription(getDescription());
            } else if ("ja".equals(lang)) {
                setBrandNameKo(getBrandNameJa());
                setLocalName(getNameJa());
                setLocalDescription(getDescriptionJa());
            } else if ("zh-CN".equals(lang)) {
                setBrandNameKo(getBrandNameZhHans());
                setLocalName(getNameZhHans());
                setLocalDescription(getDescriptionZhHans());
            } else if ("zh-TW".equals(lang)) {
                setBrandNameKo(getBrandNameZhHant());
                setLocalName(getNameZhHant());
                setLocalDescription(getDescriptionZhHant());
            } else {
                // Any other tag, including an unsupported one, falls back to the English variants.
                setBrandNameKo(getBrandNameEn());
                setLocalName(getNameEn());
                setLocalDescription(getDescriptionEn());
            }
            // This check runs last because getLocalPrice reads the prices set above. For country
            // kr with priceLocal 0 and priceGold 300 it still returns true; with all three prices
            // at 0 it returns false.
            if (getLocalPrice(context) > 0 || getPriceGold() > 0) {
                return true;
            }
        }
        // A false return leaves the fields already set in place; nothing is reset.
        return false;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setPriceExt(double priceExt) {
        this.priceExt = priceExt;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandNameEn(String brandNameEn) {
        this.brandNameEn = brandNameEn;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandNameJa(String brandNameJa) {
        this.brandNameJa = brandNameJa;
    }

    public void setPriceChina(double priceChina) {
        this.priceChina = priceChina;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getBrandNameEn() {
        return brandNameEn;
    }

    public void setBrandNameZhHans(String brandNameZhHans) {
        this.brandNameZhHans = brandNameZhHans;
    }

    public void setPriceGold(double priceGold) {
        this.priceGold = priceGold;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getBrandNameJa() {
        return brandNameJa;
    }

    public void setBrandNameZhHant(String brandNameZhHant) {
        this.brandNameZhHant = brandNameZhHant;
    }

    public void setPriceChinaGold(double priceChinaGold) {
        this.priceChinaGold = priceChinaGold;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getBrandNameZhHans() {
        return brandNameZhHans;
    }

    public void setBrandNameKo(String brandNameKo) {
        this.brandNameKo = brandNameKo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBrandNameZhHant() {
        return brandNameZhHant;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandNameKo() {
        return brandNameKo;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public int getOrder() {
        return order;
    }

    public void setNameJa(String nameJa) {
        this.nameJa = nameJa;
    }

    public String getCountry() {
        return country;
    }

    public void setNameZhHans(String nameZhHans) {
        this.nameZhHans = nameZhHans;
    }

    public String getName() {
        return name;
    }

    public void setNameZhHant(String nameZhHant) {
        this.nameZhHant = nameZhHant;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public void setDescriptionJa(String descriptionJa) {
        this.descriptionJa = descriptionJa;
    }

    public void setDescriptionZhHans(String descriptionZhHans) {
        this.descriptionZhHans = descriptionZhHans;
    }

    public void setDescriptionZhHant(String descriptionZhHant) {
        this.descriptionZhHant = descriptionZhHant;
    }

    public void setLocalDescription(String localDescription) {
        this.localDescription = localDescription;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPoint() {
        return point;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public String getDescriptionJa() {
        return descriptionJa;
    }

    public String getDescriptionZhHans() {
        return descriptionZhHans;
    }

    public String getNameJa() {
        return nameJa;
    }

    public String getNameZhHans() {
        return nameZhHans;
    }

    public String getNameZhHant() {
        return nameZhHant;
    }

    public String getLocalName() {
        return localName;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public double getPriceLocal() {
        return priceLocal;
    }

    public double getPriceExt() {
        return priceExt;
    }

    public double getPriceGold() {
        return priceGold;
    }

}
