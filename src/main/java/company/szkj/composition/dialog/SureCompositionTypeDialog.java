/*
 * Shows a grid of essay-type cells, four per row, built from three parallel resource arrays of
 * ids, names and background colors. Unlike the generic selector, the arrays are fixed and each
 * cell is painted with its own color. A cell tap, or OK with the stored currentPosition, sends the
 * name and id to OnSelectedType and closes the dialog.
 */
package company.szkj.composition.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yljt.platform.widget.dailog.BaseDialog;

import company.szkj.composition.R;

import java.util.ArrayList;

/**
 * 选择分类对话框
 */
public class SureCompositionTypeDialog extends BaseDialog {
    private String[] type_array_id;
    private String[] type_array_name;
    /**
     * Color strings parallel to the names, each in a form Color.parseColor accepts, such as
     * "#RRGGBB". A malformed value makes parseColor throw IllegalArgumentException.
     */
    private String[] type_array_name_color;
    /**
     * Starts at 0 and keeps its value across showings, so OK without a tap reports the first type.
     */
    private int currentPosition;
    private String title;
    /**
     * 控件容器
     */
    private ArrayList<TextView> viewCache = new ArrayList<>();

    /**
     * 选中分类的回调
     */
    public OnSelectedType onSelectedType;

    public void showDialog(Context context, String title) {

        this.title = title;

        showDialog(context);
    }

    @Override
    public void showDialog(final Context mContext) {
        init(mContext, R.layout.layout_select_compostion_type);

        LinearLayout layout = alertDialog.findViewById(R.id.paint_layout);
        final Button cancelView = alertDialog.findViewById(R.id.cancelView);
        final Button okView = alertDialog.findViewById(R.id.okView);
        TextView titleView = alertDialog.findViewById(R.id.dialog_title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The three arrays are always loaded from fixed resources, and each must have at least as
        // many entries as the name array.
        type_array_id = mContext.getResources().getStringArray(R.array.type_array_id);
        type_array_name = mContext.getResources().getStringArray(R.array.type_array_name);
        type_array_name_color = mContext.getResources().getStringArray(R.array.type_array_name_color);

        if (type_array_name != null && type_array_name.length > 0) {

            // Emptying the layout and the cache lets the same instance be shown again without
            // doubling the grid.
            layout.removeAllViews();
            viewCache.clear();

            // With 6 names there is one full row plus one partial row, so 2 rows and 8 cells, 2 of
            // them padding.
            int length = type_array_name.length;
            // 每行4个，计算行数
            int count = (length / 4) + (length % 4 == 0 ? 0 : 1);

            for (int item = 0; item < count; item++) {

                LinearLayout llRowView = new LinearLayout(mContext);
                llRowView.setOrientation(LinearLayout.HORIZONTAL);
                llRowView.setGravity(Gravity.CENTER_HORIZONTAL);

                for (int i = 0; i < 4; i++) {
                    TextView tvCell = new TextView(mContext);
                    llRowView.addView(tvCell);
                    viewCache.add(tvCell);
                }

                layout.addView(llRowView);
            }

            // Cache index i equals array position i because cells were appended row-major, four
            // per row.
            for (int i = 0; i < viewCache.size(); i++) {
                final TextView tv = viewCache.get(i);

                int vW = mContext.getResources().getDimensionPixelSize(R.dimen.px120);
                int margin = mContext.getResources().getDimensionPixelSize(R.dimen.px10);

                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(vW, vW);
                ll.setMargins(0, margin, margin, margin);
                tv.setLayoutParams(ll);

                final int position = i;

                // Padding cells stay INVISIBLE so they hold their slot and the last row lines up
                // with the others.
                if (position >= length) {

                    tv.setVisibility(View.INVISIBLE);
                } else {

                    // i equals position here, so the color, name and id all come from the same
                    // index.
                    tv.setBackgroundColor(Color.parseColor(type_array_name_color[i]));
                    tv.setText(type_array_name[position]);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tapped index is stored first so the callback and any later OK
                            // use the same position.
                            currentPosition = position;
                            if (onSelectedType != null) {
                                onSelectedType.setType(type_array_name[currentPosition],type_array_id[currentPosition]);
                            }
                            closeLDialog();
                        }
                    });
                }
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view == cancelView) {
                    closeLDialog();
                } else if (view == okView) {
                    // Reports the stored position, which is 0 when nothing was tapped.
                    if (onSelectedType != null) {
                        onSelectedType.setType(type_array_name[currentPosition],type_array_id[currentPosition]);
                    }
                    closeLDialog();
                }
            }
        };

        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);

        showDialog();
    }

    public void setOnSelectedType(OnSelectedType onSelectedType){

        this.onSelectedType = onSelectedType;
    }

    public interface OnSelectedType{

        void setType(String type_name,String type_id);
    }
}
