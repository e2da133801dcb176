/*
 * Holds one shop-list row whose layout has separate sections for decorations, section headers,
 * packages, letters and stamps. Each section container is found under the row by its own id. Each
 * item view is then found inside its section, because the sections reuse ids such as profile,
 * name, description, price, gold_icon, new_icon and new_badge. Item getters read the section field
 * directly, not through the section getter. So the matching section getter must have returned
 * non-null before the first call to any item getter of that section, or that call throws
 * NullPointerException. Once an item is cached, later calls no longer touch the section field.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class MultiLayoutHolder {

    /**
     * The row root, searched only by the five section getters. Item getters search inside a
     * section field instead.
     */
    View rootView;
    View decoLayout;
    NetworkImageView decoProfile;
    TextView decoName;
    TextView decoDescription;
    TextView decoPrice;
    ImageView decoGoldIcon;
    ImageView decoNewIcon;
    ImageView decoNewBadge;
    View sectionLayout;
    TextView sectionName;
    View packageLayout;
    LinearLayout packageStampLayer;
    LinearLayout packageDecoLayer;
    NetworkImageView packageLetterProfile;
    NetworkImageView packageStampProfile;
    NetworkImageView packageDecoProfile;
    TextView packageName;
    TextView packageDescription;
    TextView packagePrice;
    ImageView packageGoldIcon;
    View letterLayout;
    NetworkImageView letterProfile;
    TextView letterName;
    TextView letterDescription;
    TextView letterPrice;
    ImageView letterGoldIcon;
    ImageView letterNewIcon;
    ImageView letterNewBadge;
    View stampLayout;
    NetworkImageView stampProfile;
    TextView stampName;
    TextView stampDescription;
    TextView stampPrice;
    ImageView stampGoldIcon;
    ImageView stampNewIcon;
    ImageView stampNewBadge;

    public MultiLayoutHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Reads stampLayout, which only getStampLayout assigns. On a fresh holder, calling this before
     * getStampLayout dereferences a null field and throws NullPointerException.
     */
    public ImageView getStampNewIcon() {
        if (stampNewIcon == null) {
            stampNewIcon = (ImageView) stampLayout.findViewById(R.id.new_icon);
        }

        return stampNewIcon;
    }

    public ImageView getStampNewBadge() {
        if (stampNewBadge == null) {
            stampNewBadge = (ImageView) stampLayout.findViewById(R.id.new_badge);
        }

        return stampNewBadge;
    }

    /**
     * Assigns the field that every deco item getter reads, so it must run before them.
     */
    public View getDecoLayout() {
        if (decoLayout == null) {
            decoLayout = rootView.findViewById(R.id.layout_deco);
        }

        return decoLayout;
    }

    /**
     * profile occurs in the deco, letter and stamp sections. Searching decoLayout returns the deco
     * copy.
     */
    public NetworkImageView getDecoProfile() {
        if (decoProfile == null) {
            decoProfile = (NetworkImageView) decoLayout.findViewById(R.id.profile);
        }

        return decoProfile;
    }

    public TextView getDecoName() {
        if (decoName == null) {
            decoName = (TextView) decoLayout.findViewById(R.id.name);
        }

        return decoName;
    }

    public TextView getDecoDescription() {
        if (decoDescription == null) {
            decoDescription = (TextView) decoLayout.findViewById(R.id.description);
        }

        return decoDescription;
    }

    public TextView getDecoPrice() {
        if (decoPrice == null) {
            decoPrice = (TextView) decoLayout.findViewById(R.id.price);
        }

        return decoPrice;
    }

    public ImageView getDecoGoldIcon() {
        if (decoGoldIcon == null) {
            decoGoldIcon = (ImageView) decoLayout.findViewById(R.id.gold_icon);
        }

        return decoGoldIcon;
    }

    /**
     * new_icon and new_badge exist in the deco, letter and stamp sections but not in the package
     * getters. Each getter reaches only its own section's copy.
     */
    public ImageView getDecoNewIcon() {
        if (decoNewIcon == null) {
            decoNewIcon = (ImageView) decoLayout.findViewById(R.id.new_icon);
        }

        return decoNewIcon;
    }

    public ImageView getDecoNewBadge() {
        if (decoNewBadge == null) {
            decoNewBadge = (ImageView) decoLayout.findViewById(R.id.new_badge);
        }

        return decoNewBadge;
    }

    /**
     * Assigns sectionLayout, which getSectionName needs before its first call.
     */
    public View getSectionLayout() {
        if (sectionLayout == null) {
            sectionLayout = rootView.findViewById(R.id.layout_section);
        }

        return sectionLayout;
    }

    public TextView getSectionName() {
        if (sectionName == null) {
            sectionName = (TextView) sectionLayout.findViewById(R.id.section_name);
        }

        return sectionName;
    }

    /**
     * Assigns the field read by all nine package item getters.
     */
    public View getPackageLayout() {
        if (packageLayout == null) {
            packageLayout = rootView.findViewById(R.id.layout_package);
        }

        return packageLayout;
    }

    /**
     * Both layer getters cast to LinearLayout, so another ViewGroup type under stamp_layer or
     * deco_layer throws ClassCastException.
     */
    public LinearLayout getPackageStampLayer() {
        if (packageStampLayer == null) {
            packageStampLayer = (LinearLayout) packageLayout.findViewById(R.id.stamp_layer);
        }

        return packageStampLayer;
    }

    public LinearLayout getPackageDecoLayer() {
        if (packageDecoLayer == null) {
            packageDecoLayer = (LinearLayout) packageLayout.findViewById(R.id.deco_layer);
        }

        return packageDecoLayer;
    }

    /**
     * The package section has three images with distinct ids (letter_profile, stamp_profile,
     * deco_profile). The other sections use a single profile id.
     */
    public NetworkImageView getPackageLetterProfile() {
        if (packageLetterProfile == null) {
            packageLetterProfile = (NetworkImageView) packageLayout.findViewById(R.id.letter_profile);
        }

        return packageLetterProfile;
    }

    public NetworkImageView getPackageStampProfile() {
        if (packageStampProfile == null) {
            packageStampProfile = (NetworkImageView) packageLayout.findViewById(R.id.stamp_profile);
        }

        return packageStampProfile;
    }

    public NetworkImageView getPackageDecoProfile() {
        if (packageDecoProfile == null) {
            packageDecoProfile = (NetworkImageView) packageLayout.findViewById(R.id.deco_profile);
        }

        return packageDecoProfile;
    }

    /**
     * name is searched only inside the package section, so it does not collide with the same id in
     * the other sections.
     */
    public TextView getPackageName() {
        if (packageName == null) {
            packageName = (TextView) packageLayout.findViewById(R.id.name);
        }

        return packageName;
    }

    public TextView getPackageDescription() {
        if (packageDescription == null) {
            packageDescription = (TextView) packageLayout.findViewById(R.id.description);
        }

        return packageDescription;
    }

    public TextView getPackagePrice() {
        if (packagePrice == null) {
            packagePrice = (TextView) packageLayout.findViewById(R.id.price);
        }

        return packagePrice;
    }

    public ImageView getPackageGoldIcon() {
        if (packageGoldIcon == null) {
            packageGoldIcon = (ImageView) packageLayout.findViewById(R.id.gold_icon);
        }

        return packageGoldIcon;
    }

    /**
     * Assigns the field read by all seven letter item getters.
     */
    public View getLetterLayout() {
        if (letterLayout == null) {
            letterLayout = rootView.findViewById(R.id.layout_letter);
        }

        return letterLayout;
    }

    public NetworkImageView getLetterProfile() {
        if (letterProfile == null) {
            letterProfile = (NetworkImageView) letterLayout.findViewById(R.id.profile);
        }

        return letterProfile;
    }

    public TextView getLetterName() {
        if (letterName == null) {
            letterName = (TextView) letterLayout.findViewById(R.id.name);
        }

        return letterName;
    }

    public TextView getLetterDescription() {
        if (letterDescription == null) {
            letterDescription = (TextView) letterLayout.findViewById(R.id.description);
        }

        return letterDescription;
    }

    public TextView getLetterPrice() {
        if (letterPrice == null) {
            letterPrice = (TextView) letterLayout.findViewById(R.id.price);
        }

        return letterPrice;
    }

    public ImageView getLetterGoldIcon() {
        if (letterGoldIcon == null) {
            letterGoldIcon = (ImageView) letterLayout.findViewById(R.id.gold_icon);
        }

        return letterGoldIcon;
    }

    public ImageView getLetterNewIcon() {
        if (letterNewIcon == null) {
            letterNewIcon = (ImageView) letterLayout.findViewById(R.id.new_icon);
        }

        return letterNewIcon;
    }

    public ImageView getLetterNewBadge() {
        if (letterNewBadge == null) {
            letterNewBadge = (ImageView) letterLayout.findViewById(R.id.new_badge);
        }

        return letterNewBadge;
    }

    /**
     * Assigns the field read by all seven stamp item getters, including getStampNewIcon and
     * getStampNewBadge at the top of the class.
     */
    public View getStampLayout() {
        if (stampLayout == null) {
            stampLayout = rootView.findViewById(R.id.layout_stamp);
        }

        return stampLayout;
    }

    /**
     * Returns the stamp section's profile image, scoped in the same way as the deco and letter
     * versions.
     */
    public NetworkImageView getStampProfile() {
        if (stampProfile == null) {
            stampProfile = (NetworkImageView) stampLayout.findViewById(R.id.profile);
        }

        return stampProfile;
    }

    public TextView getStampName() {
        if (stampName == null) {
            stampName = (TextView) stampLayout.findViewById(R.id.name);
        }

        return stampName;
    }

    public TextView getStampDescription() {
        if (stampDescription == null) {
            stampDescription = (TextView) stampLayout.findViewById(R.id.description);
        }

        return stampDescription;
    }

    public TextView getStampPrice() {
        if (stampPrice == null) {
            stampPrice = (TextView) stampLayout.findViewById(R.id.price);
        }

        return stampPrice;
    }

    public ImageView getStampGoldIcon() {
        if (stampGoldIcon == null) {
            stampGoldIcon = (ImageView) stampLayout.findViewById(R.id.gold_icon);
        }

        return stampGoldIcon;
    }
}
