/*
 * Builds a grid of category cells, four per row, from two parallel string arrays holding ids and
 * display names. The arrays come from the caller's resource ids, or from the translate arrays when
 * either id is below 1. Tapping a cell, or pressing OK, passes the chosen name and id to
 * OnSelectedType and closes the dialog. currentPosition connects cell taps with the OK button.
 */
package company.szkj.composition.dialog;

import android.content.Context;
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
public class SelectTypeDialog extends BaseDialog {
    /**
     * Parallel to type_array_name: the entry at position i is the id of the name at position i, so
     * this array needs at least as many entries.
     */
    private String[] type_array_id;
    private String[] type_array_name;
    /**
     * Defaults to 0, so pressing OK without tapping a cell reports the first entry. The value
     * persists across showings of the same instance.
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

    /**
     * A value of 0, the default, or any value below 1 selects the fallback arrays.
     */
    private int resArrId;

    private int resArrName;

    public void showDialog(Context context, String title,int resArrId,int resArrName) {

        this.title = title;
        this.resArrId = resArrId;
        this.resArrName = resArrName;

        showDialog(context);
    }

    @Override
    public void showDialog(final Context mContext) {
        init(mContext, R.layout.layout_select_compostion_type);

        // If either id is below 1, both fallback arrays are used, so ids and names always come
        // from one matching pair.
        if (resArrId < 1 || resArrName < 1) {

            type_array_id = mContext.getResources().getStringArray(R.array.type_array_translate_id);
            type_array_name = mContext.getResources().getStringArray(R.array.type_array_translate_name);
        }else {
            type_array_id = mContext.getResources().getStringArray(resArrId);
            type_array_name = mContext.getResources().getStringArray(resArrName);
        }


        LinearLayout layout = alertDialog.findViewById(R.id.paint_layout);
        final Button cancelView = alertDialog.findViewById(R.id.cancelView);
        final Button okView = alertDialog.findViewById(R.id.okView);
        TextView titleView = alertDialog.findViewById(R.id.dialog_title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (type_array_name != null && type_array_name.length > 0) {

            // Clearing the layout and the cache first keeps a repeated showDialog on the same
            // instance from stacking duplicate cells.
            layout.removeAllViews();
            viewCache.clear();

            // Row count is the name count divided by 4, rounded up: 10 names give 2 full rows plus
            // 1 for the remainder, so 3 rows and 12 cells.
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

            // Cells were cached row by row, so cache index i sits in row i/4 and column i%4 and
            // matches array position i.
            for (int i = 0; i < viewCache.size(); i++) {
                final TextView tv = viewCache.get(i);

                int vW = mContext.getResources().getDimensionPixelSize(R.dimen.px120);
                int margin = mContext.getResources().getDimensionPixelSize(R.dimen.px10);

                // Each cell is a vW by vW square. Margins are set on top, right and bottom, with
                // none on the left.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(vW, vW);
                ll.setMargins(0, margin, margin, margin);
                tv.setLayoutParams(ll);

                // A final copy of the index lets each cell's click listener capture its own
                // position.
                final int position = i;

                // Padding cells beyond the last name are made INVISIBLE, not GONE, so they keep
                // their space and the short last row stays aligned with the full rows above it.
                if (position >= length) {

                    tv.setVisibility(View.INVISIBLE);
                } else {

                    tv.setBackgroundColor(mContext.getResources().getColor(R.color.cool_black));
                    tv.setText(type_array_name[position]);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Recording the tapped position before the callback keeps
                            // currentPosition consistent with what was reported.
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
                    // OK reports whichever position was last stored, which is the default 0 if no
                    // cell was tapped.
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

    /**
     * The callback receives the display name first and the id second, both taken from the same
     * array position.
     */
    public interface OnSelectedType{

        void setType(String type_name,String type_id);
    }
}
