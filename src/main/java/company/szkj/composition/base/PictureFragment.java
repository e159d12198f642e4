/*
 * Shows one picture per pager page: newInstance stores the image address in the arguments, and
 * onCreateView builds a full-size ImageView in code and has Glide load that address into it.
 */
package company.szkj.composition.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of PicturesActivity: a single picture, fitted to the screen on black.
 */
public class PictureFragment extends Fragment {

    private static final String IMAGE_URL = "image_url";

    /**
     * Use this factory rather than the constructor, because onCreateView reads the address from
     * the arguments and fails when there are none.
     */
    public static PictureFragment newInstance(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL, imageUrl);
        PictureFragment fragment = new PictureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(getArguments().getString(IMAGE_URL)).into(imageView);
        return imageView;
    }
}
