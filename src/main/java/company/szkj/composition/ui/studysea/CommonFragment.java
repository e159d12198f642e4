/*
 * Shows one writing-skill card inside a drag layout and opens its detail screen with a
 * shared-element transition. The owner calls bindData before the view is built, and
 * initContentView then fills the title, introduction and image from that entity and registers this
 * fragment as the drag layout's detail listener. expandThis forwards to the drag layout, and
 * gotoDetail hands the same entity to StudySeaDetailActivity while pairing five views with the
 * transition names that the detail screen gives its matching views.
 */
package company.szkj.composition.ui.studysea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.yljt.platform.view.ViewInject;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.entity.ZWWriteSkill;

public class CommonFragment extends ABaseFragment implements DragLayout.GotoDetailListener {

    private ImageView imageView;
    @ViewInject(R.id.tvArticleCategoryTitle)
    private TextView tvArticleCategoryTitle;
    @ViewInject(R.id.tvArticleCategoryIntroduce)
    private TextView tvArticleCategoryIntroduce;
    @ViewInject(R.id.tvRating)
    private TextView tvRating;
    private RatingBar ratingBar;
    private DragLayout dragLayout;
    /**
     * Set by bindData and read both at view creation and in gotoDetail; when it is null at view
     * creation, the text and image views are left unfilled.
     */
    private ZWWriteSkill writeSkill;

    @ViewInject(R.id.aspectRatioCardView)
    private AspectRatioCardView aspectRatioCardView;

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        dragLayout = view.findViewById(R.id.drag_layout);
        imageView = dragLayout.findViewById(R.id.image);
        if (writeSkill != null) {
            tvArticleCategoryTitle.setText(writeSkill.title);
            tvArticleCategoryIntroduce.setText(writeSkill.introduce);
            GlideUtils.LoadImage(mActivity, writeSkill.imageUrl, imageView, 600, 720);
        }
        ratingBar = dragLayout.findViewById(R.id.rating);
        dragLayout.setGotoDetailListener(this);
    }

    public void expandThis() {
        // dragLayout is assigned only in initContentView, so a call made before the view exists is
        // ignored.
        if (dragLayout != null) {
            dragLayout.expandThis();
        }
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
    }

    @Override
    public void gotoDetail() {
        // The hosting context is cast to Activity because both the transition options and
        // startActivity need one.
        Activity activity = (Activity) getContext();
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                new Pair<>(imageView, StudySeaDetailActivity.IMAGE_TRANSITION_NAME),
                new Pair<>(tvArticleCategoryTitle, StudySeaDetailActivity.TITLE_TRANSITION_NAME),
                new Pair<>(tvArticleCategoryIntroduce, StudySeaDetailActivity.INTRODUCE_TRANSITION_NAME),
                new Pair<>(tvRating, StudySeaDetailActivity.RATINGBAR_TIP_TRANSITION_NAME),
                new Pair<>(ratingBar, StudySeaDetailActivity.RATINGBAR_TRANSITION_NAME));
        Intent intent = new Intent(activity, StudySeaDetailActivity.class);
        // The entity travels as the extra keyed WRITING_SKILLS_INFO, which the detail screen reads
        // back with getSerializableExtra.
        intent.putExtra(StudySeaDetailActivity.WRITING_SKILLS_INFO, writeSkill);
        ActivityCompat.startActivity(activity, intent,
                activityOptions.toBundle());
    }

    public void bindData(ZWWriteSkill writeSkill) {
        this.writeSkill = writeSkill;
    }

    @Override
    public int getContentView() {
        return R.layout.studysea_fragment_common;
    }
}
