/*
 * Adapter that shows PlantNameBean entries as PlantNameRow views and highlights the row whose
 * index equals selectedPosition. Callers fill the public plantNames list and set the selection
 * directly or through the setter. getView rebinds a new or recycled row on every call. Tapping a
 * row or its image first checks PlantPlayManager: while a plan is running it shows a toast instead
 * of calling the ItemClickListener, and the two onItemClick overloads tell a row tap from an image
 * tap.
 */
package app.planlist;

import app.clickpoint.PlantNameRow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.obrevex.gamescript.bean.PlantNameBean;
import com.obrevex.gamescript.manager.PlantPlayManager;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

public class PlantListAdapter extends BaseAdapter {

    public final Activity activity;

    public final ItemClickListener listener;

    /**
     * -1 means no row is selected, because no list position equals it.
     */
    public int selectedPosition = -1;

    public List<PlantNameBean> plantNames = new ArrayList<>();

    public PlantListAdapter(Activity activity, ItemClickListener listener) {

        this.activity = activity;

        this.listener = listener;

    }

    public int getSelectedPosition() {

        return selectedPosition;

    }

    public void setSelectedPosition(int position) {

        this.selectedPosition = position;

    }

    @Override

    public int getCount() {

        return plantNames.size();

    }

    @Override

    public Object getItem(int position) {

        return plantNames.get(position);

    }

    @Override

    public long getItemId(int position) {

        return position;

    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no view to recycle; any other view is reused and must
        // be a PlantNameRow for the cast below to succeed.
        if (null == convertView) {

            convertView = new PlantNameRow(activity);

        }

        final PlantNameRow row = (PlantNameRow) convertView;

        row.setPlantNameBean(plantNames.get(position));
        // Selection is recomputed on every bind, so a recycled row drops the highlight of the
        // position it showed before.
        boolean isSelected = (selectedPosition == position);

        row.getContentView().setSelected(isSelected);




        // Listeners are replaced on every bind and capture this position, so a recycled row
        // reports its current index rather than an old one.
        row.setOnClickListener(new View.OnClickListener() {
            final int rowPosition = position;

            @Override

            public void onClick(View v) {

                if (PlantPlayManager.get().isRunning()){

                    Toast.makeText(PlantListAdapter.this.activity, "方案正在执行，不可切换", Toast.LENGTH_SHORT).show();

                }else {
                    PlantListAdapter.this.listener.onItemClick(row,rowPosition);
                }

            }


        });


        row.getImageView().setOnClickListener(new View.OnClickListener() {
            final int rowPosition = position;
            @Override

            public void onClick(View v) {

                if (PlantPlayManager.get().isRunning()){

                    Toast.makeText(PlantListAdapter.this.activity, "方案正在执行，不可删除", Toast.LENGTH_SHORT).show();

                }else {
                    // The single-argument overload reports an image tap, which the toast above
                    // treats as a delete request.
                    PlantListAdapter.this.listener.onItemClick(rowPosition);
                }

            }


        });




        return convertView;

    }

}
