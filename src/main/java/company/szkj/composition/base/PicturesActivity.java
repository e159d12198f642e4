/*
 * Shows a list of picture strings from the intent as horizontally swipeable pages, starting at the
 * requested index, and closes itself when there is nothing to show.
 */
package company.szkj.composition.base;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import company.szkj.composition.R;

import java.util.ArrayList;
import java.util.List;

public class PicturesActivity extends ABaseActivity {

    private ViewPager pagerPicture;
    private int position;
    private List<String> pictureList;
    private ViewPagerAdapter mAdapter;

    @Override
    public void addViewIntoContent() {
        // The position defaults to 0 when absent; the list is cast from the serialized extra
        // without a check.
        position=getIntent().getIntExtra("position",0);
        pictureList= (List<String>) getIntent().getSerializableExtra("pictures");
        addView(R.layout.activity_pictures);
        initHeaderView();
        enableBack();
        initView();
    }

    public void initView() {
        pagerPicture = findViewById(R.id.pictures_pager_pictures);
        showPicture();
    }

    /**
     * 横向滚动加载图片
     */
    private void showPicture() {
        if(pictureList!=null&&!pictureList.isEmpty()){
            List<Fragment> fragments = new ArrayList<>();
            // Each string gets its own page fragment, in list order, so page indexes match list
            // indexes.
            for(int i=0;i<pictureList.size();i++){
                Fragment pictureFragment = PictureFragment.newInstance(pictureList.get(i));
                fragments.add(pictureFragment);
            }
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
            pagerPicture.setAdapter(mAdapter);
            pagerPicture.setCurrentItem(position);
        }else{
            // A missing or empty list closes the screen instead of showing an empty pager.
            finish();
        }
    }
}
