/*
 * Declares the callbacks that a feed host implements to hear about taps on feed entries, articles,
 * celebrities, text and tags. The click listeners in this package read the tapped Message2 from a
 * view tag and forward it here. For example, ItemClickListener calls onFollowClick.
 */
package com.mivafen.gimme.custom;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.holder.FanViewHolder;

public abstract interface FeedActionListener {

    public abstract void onArticleClick(ShopItem item);

    public abstract void onCelebrityClick(CelebrityProfile celeb);

    public abstract void onClose();

    public abstract void onCommentClick(Message2 message2);

    public abstract void onFollowClick(Message2 message2);

    public abstract void onItemActionClick(FanViewHolder holder, Message2 message2);

    public abstract void onItemClick(Message2 message2);

    /**
     * ItemActionClickListener calls this from an ordinary click and passes the owning view's
     * wrapper as holder.
     */
    public abstract void onItemLongActionClick(FanViewHolder holder, Message2 message2);

    public abstract void onItemLongClick(Message2 message2);

    public abstract void onLikeClick(Message2 message2);

    public abstract void onShareClick(Message2 message2);
    
    public abstract void onTextClick(String text);

    public abstract void onTagClick(String hashtags);
}
