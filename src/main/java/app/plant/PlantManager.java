package app.plant;

import android.app.Activity;

import com.obrevex.gamescript.bean.ClickPointBean;
import com.obrevex.gamescript.bean.PlantBean;
import com.obrevex.gamescript.bean.PlantNameBean;

import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtils;
import app.util.ObjectStore;

/**
 * The plans (方案): the one being edited or played, and the saved ones. A saved plan is stored
 * under its name; an index of names and numbers keeps the list order.
 */
public class PlantManager {

    public static final PlantManager INSTANCE = new PlantManager();

    /** Index key; a plan name cannot hold the NUL character */
    private static final String INDEX = "\u0000plant_names";

    private PlantBean currentPlant;

    public static PlantManager getInstance() {
        return INSTANCE;
    }

    public PlantBean getCurrentPlant() {
        return currentPlant;
    }

    public void setCurrentPlant(PlantBean plant) {
        currentPlant = plant;
    }

    public String getPlantName() {
        return currentPlant == null ? null : currentPlant.plantName;
    }

    public List<PlantNameBean> getPlantNames(Activity activity) {
        List<PlantNameBean> names = ObjectStore.getInstance(activity).get(INDEX);
        return names == null ? new ArrayList<>() : names;
    }

    private void putPlantNames(Activity activity, List<PlantNameBean> names) {
        ObjectStore.getInstance(activity).put(INDEX, new ArrayList<>(names));
    }

    /** Stores the current plan under its name; its index entry (by number) takes that name. */
    public void savePlant(Activity activity) {
        ObjectStore.getInstance(activity).put(currentPlant.plantName, currentPlant);
        List<PlantNameBean> names = getPlantNames(activity);
        for (PlantNameBean name : names) {
            if (name.num == currentPlant.num) {
                name.plantName = currentPlant.plantName;
                putPlantNames(activity, names);
                return;
            }
        }
        names.add(new PlantNameBean(currentPlant.plantName, currentPlant.num));
        putPlantNames(activity, names);
    }

    /** A fresh copy of the saved plan, or null. */
    public PlantBean loadPlant(Activity activity, String plantName) {
        return ObjectStore.getInstance(activity).get(plantName);
    }

    public void deletePlant(Activity activity, String plantName) {
        ObjectStore.getInstance(activity).remove(plantName);
        List<PlantNameBean> names = getPlantNames(activity);
        names.removeIf(name -> name.plantName.equals(plantName));
        putPlantNames(activity, names);
        if (currentPlant != null && plantName.equals(currentPlant.plantName)) {
            ClickPointManager.getInstance().clearViews();
            currentPlant = null;
        }
    }

    /** Moves the saved plan number {@code num} from the old name to the new one. */
    public void renamePlant(Activity activity, String oldName, String newName, int num) {
        if (!oldName.equals(newName)) {
            ObjectStore.getInstance(activity).remove(oldName);
        }
        List<PlantNameBean> names = getPlantNames(activity);
        for (PlantNameBean name : names) {
            if (name.num == num) {
                name.plantName = newName;
            }
        }
        putPlantNames(activity, names);
        currentPlant.plantName = newName;
    }

    public boolean isNameTakenByOther(Activity activity, int num, String plantName) {
        for (PlantNameBean name : getPlantNames(activity)) {
            if (name.num != num && name.plantName.equals(plantName)) {
                return true;
            }
        }
        return false;
    }

    /** A new, unsaved plan with the next free number becomes the current one. */
    public void createDefaultPlant(Activity activity) {
        int num = 1;
        for (PlantNameBean name : getPlantNames(activity)) {
            num = Math.max(num, name.num + 1);
        }
        PlantBean plant = new PlantBean();
        plant.num = num;
        plant.plantName = "方案" + num;
        plant.repeat = 1;
        plant.interval = 1000;
        currentPlant = plant;
    }

    /** Adds a point, numbered after the plan's highest, in the middle of the screen and shows it. */
    public void addDefaultClickPoint(Activity activity) {
        int num = 1;
        for (ClickPointBean other : currentPlant.clickPointBeans) {
            num = Math.max(num, other.num + 1);
        }
        ClickPointBean point = new ClickPointBean();
        point.num = num;
        point.pointX = DisplayUtils.getScreenWidth(activity) / 2f;
        point.pointY = DisplayUtils.getScreenHeight(activity) / 2f;
        point.repeat = 1;
        point.interval = 500;
        point.duration = 100;
        currentPlant.clickPointBeans.add(point);
        ClickPointManager.getInstance().addPointView(activity, point);
    }

    public void removeClickPoint(ClickPointBean point) {
        currentPlant.clickPointBeans.remove(point);
    }
}
