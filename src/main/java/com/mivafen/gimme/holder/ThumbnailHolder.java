/*
 * Caches views of one thumbnail item: the image, a check button, a number label, a delete button,
 * and two containers, one for when an item exists and one for when it does not. Each getter
 * searches the item view by id only while its field is null and then returns the stored view.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

public class ThumbnailHolder {
    View itemView;
    public ThumbnailHolder(View itemView) {
        this.itemView = itemView;
    }

    ImageView thumbnail;
    public ImageView getThumbnail(){
        if(this.thumbnail == null){
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
        return thumbnail;
    }


    Button checkButton;
    public Button getCheckButton(){
        if(this.checkButton == null){
            // Found by id check and cast to Button here, while BarItemHolder casts its check view
            // to ImageView, so each holder expects its own layout.
            checkButton = (Button) itemView.findViewById(R.id.check);
        }
        return checkButton;
    }

    TextView number;
    public TextView getNumber(){
        if(number == null){
            number = (TextView) itemView.findViewById(R.id.number);
        }
        return  number;
    }


    Button deleteButton;
    public Button getDeleteButton(){
        if(deleteButton == null){
            // Found by id delete and cast to Button, so the layout's view with that id must be a
            // Button.
            deleteButton = (Button) itemView.findViewById(R.id.delete);
        }
        return deleteButton;
    }


    View noExistContainer;
    public View getNoExistContainer(){
        if(noExistContainer == null){
            // The two containers use separate ids, so a caller can show one and hide the other.
            noExistContainer = itemView.findViewById(R.id.no_exist_container);
        }
        return noExistContainer;
    }


    View existContainer;
    public View getExistContainer(){
        if(existContainer == null){
            existContainer = itemView.findViewById(R.id.exist_container);
        }
        return existContainer;
    }
}
