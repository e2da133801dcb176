/*
 * Caches the views of one message row: writer name, time and text, profile and decoration images,
 * a set of action icons, and a horizontal strip of images. Getters look up their view by id on
 * first use and keep it. Several getter names differ from the ids they read, so the id, not the
 * method name, shows which view comes back. setDividerVisible is the one method that changes
 * state, toggling the two end margins together.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class MessageViewHolder {
    View itemView;

    public MessageViewHolder(View itemView) {
        this.itemView = itemView;
    }

    View firstDummy;
    /**
     * Returns the view with id first_dummy.
     */
    public View getTopSpace(){
        if(firstDummy == null){
            firstDummy = itemView.findViewById(R.id.first_dummy);
        }
        return firstDummy;
    }



    View rightEndMargin;
    View leftEndMargin;
    /**
     * Both margins get the same visibility: VISIBLE when isMine is true and GONE otherwise, so
     * setDividerVisible(false) removes both from layout. The lookups sit here rather than in
     * getters, so the margins are cached on the first call.
     */
    public void setDividerVisible(boolean isMine){
        if(rightEndMargin == null){
            rightEndMargin = itemView.findViewById(R.id.right_end_margin);
        }
        if(leftEndMargin == null){
            leftEndMargin = itemView.findViewById(R.id.left_end_margin);
        }
        rightEndMargin.setVisibility( (isMine)? View.VISIBLE : View.GONE  );
        leftEndMargin.setVisibility( (isMine)? View.VISIBLE : View.GONE  );
    }

    ImageView msgEdit;
    /**
     * Returns the view with id msg_edit.
     */
    public ImageView getSenderActionButton(){
        if(msgEdit == null){
            msgEdit = (ImageView) itemView.findViewById(R.id.msg_edit);
        }
        return msgEdit;
    }



    ImageView msgDelete;
    /**
     * Returns the view with id msg_del.
     */
    public ImageView getOwnerActionButton(){
        if(msgDelete == null){
            msgDelete = (ImageView) itemView.findViewById(R.id.msg_del);
        }
        return msgDelete;
    }


    ImageView msgMore;
    public ImageView getMoreButton(){
        if(msgMore == null){
            msgMore = (ImageView) itemView.findViewById(R.id.msg_more);
        }
        return msgMore;
    }


    ImageView msgGimme;
    /**
     * Returns the view with id msg_gimme.
     */
    public ImageView getBlockedIcon(){
        if(msgGimme == null){
            msgGimme = (ImageView) itemView.findViewById(R.id.msg_gimme);
        }
        return msgGimme;
    }



    ImageView msgWriterManager;
    /**
     * Returns the view with id msg_writer_manager.
     */
    public ImageView getOwnerBadge(){
        if(msgWriterManager == null){
            msgWriterManager = (ImageView) itemView.findViewById(R.id.msg_writer_manager);
        }
        return msgWriterManager;
    }



    TextView msgWriter;
    /**
     * Returns the label with id msg_writer, and getDateText below returns msg_time.
     */
    public TextView getNameText(){
        if(msgWriter == null){
            msgWriter = (TextView) itemView.findViewById(R.id.msg_writer);
        }
        return msgWriter;
    }

    TextView msgTime;
    public TextView getDateText(){
        if(msgTime == null){
            msgTime = (TextView) itemView.findViewById(R.id.msg_time);
        }
        return msgTime;
    }



    TextView msgMsg;
    public TextView getMessageText(){
        if(msgMsg == null){
            msgMsg = (TextView) itemView.findViewById(R.id.msg_msg);
        }
        return msgMsg;
    }


    NetworkImageView msgProfile;
    public NetworkImageView getProfileImage(){
        if(msgProfile == null){
            msgProfile = (NetworkImageView) itemView.findViewById(R.id.msg_profile);
        }
        return msgProfile;
    }


    NetworkImageView msgProfileDeco;
    /**
     * Returns the Volley image with id msg_profile_deco, separate from the msg_profile image
     * above.
     */
    public NetworkImageView getGradeImage(){
        if(msgProfileDeco == null){
            msgProfileDeco = (NetworkImageView) itemView.findViewById(R.id.msg_profile_deco);
        }
        return msgProfileDeco;
    }


    HorizontalScrollView imageScroll;
    /**
     * The scroll view with id image_scroll, cast to HorizontalScrollView.
     */
    public HorizontalScrollView getImageListLayout(){
        if(imageScroll == null){
            imageScroll = (HorizontalScrollView) itemView.findViewById(R.id.image_scroll);
        }
        return imageScroll;
    }

    LinearLayout imageContainer;
    /**
     * Found from the item root like every other view here, not by searching inside the scroll
     * view.
     */
    public LinearLayout getImageContainer(){
        if(imageContainer == null){
            imageContainer = (LinearLayout) itemView.findViewById(R.id.image_container);
        }
        return imageContainer;
    }
}
