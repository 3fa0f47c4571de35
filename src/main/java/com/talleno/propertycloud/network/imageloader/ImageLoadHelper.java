/*
 * Loads remote images into ImageViews with Glide after trimming each URL through getUrl.
 * loadUserHead falls back to the default head picture, while loadImage adds rounded corners and
 * uses placeholder and error resources given by the caller.
 */
package com.talleno.propertycloud.network.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talleno.propertycloud.R;

public class ImageLoadHelper {

    public static void loadUserHead(Context c,ImageView target, String imageUrl){
        // A null or empty URL shows the default head at once, with no Glide request.
        if(imageUrl==null||imageUrl.equals("")){
            target.setImageResource(R.mipmap.default_head);
            return;
        }
        imageUrl = getUrl(imageUrl);
        Glide.with(c).load(imageUrl)
                .error(R.mipmap.default_head)
                .placeholder(R.mipmap.default_head)
                .into(target);

    }
    private static String getUrl(String imageUrl) {
        // "a.jpg#x,y" becomes "a.jpgx". With no '#', or with only a trailing one that split drops,
        // the URL is kept as it is.
        String[] split = imageUrl.split("#");
        if(split.length==1){
            imageUrl = split[0];
        }else{
            String[] split1 = split[1].split(",");
            imageUrl = split[0]+split1[0];
        }
        return imageUrl;
    }

    public static void loadImage(Context context,ImageView target, String imageUrl,int placeHolder,int error,int radius){
        // Unlike loadUserHead, an empty URL here leaves the target's current image untouched.
        if(imageUrl==null||imageUrl.equals("")){
            return;
        }
        imageUrl = getUrl(imageUrl);
        // radius is passed straight to GlideRoundTransform as the corner size.
        Glide.with(context).load(imageUrl)
                .transform(new GlideRoundTransform(context,radius))
                .placeholder(placeHolder).error(error).into(target);
    }
}
