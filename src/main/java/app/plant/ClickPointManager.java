/*
 * Keeps one MovablePointDialog per click point of the current plan in a shared singleton list.
 * addPlantViews and addPointView create the dialogs and record them; startAll shows and stopAll
 * dismisses the recorded ones. clearViews dismisses them and empties the list, while removeView
 * only drops one from the list.
 */
package app.plant;

import android.app.Activity;

import com.obrevex.gamescript.bean.ClickPointBean;
import com.obrevex.gamescript.bean.PlantBean;

import java.util.ArrayList;
import java.util.List;

import app.clickpoint.MovablePointDialog;

/**
 * The click-point windows on screen, one per point of the current plan.
 */
public class ClickPointManager {

    public static final ClickPointManager INSTANCE = new ClickPointManager();

    private final List<MovablePointDialog> views = new ArrayList<>();

    public static ClickPointManager getInstance() {
        return INSTANCE;
    }

    public void addPlantViews(Activity activity, PlantBean plant) {
        // A null plan adds nothing.
        if (plant != null) {
            for (ClickPointBean point : plant.clickPointBeans) {
                addPointView(activity, point);
            }
        }
    }

    /** Shows one point, labelled with its number. */
    public void addPointView(Activity activity, ClickPointBean point) {
        MovablePointDialog view = new MovablePointDialog(activity, point, null);
        // The label is the point's number, for example 3 for point 3.
        view.setText(String.valueOf(point.num));
        views.add(view);
    }

    /** Hides every point. */
    public void stopAll() {
        for (MovablePointDialog view : views) {
            view.dismiss();
        }
    }

    public void startAll() {
        for (MovablePointDialog view : views) {
            view.show();
        }
    }

    public void clearViews() {
        stopAll();
        // The dialogs are dismissed before they leave the list, so none stays on screen
        // unreferenced.
        views.clear();
    }

    public void removeView(MovablePointDialog view) {
        // Leaves the dialog's visibility as it is.
        views.remove(view);
    }
}
