/*
 * A singleton that fans plan add, rename and remove events out to every registered
 * PlantNameListener, in the order they registered.
 */
package app.plant;

import com.obrevex.gamescript.bean.PlantNameBean;

import java.util.ArrayList;
import java.util.List;

import listener.PlantNameListener;

/**
 * Tells the plan lists that a saved plan was added, renamed or removed.
 */
public class PlantListenerRegistry {

    private static final PlantListenerRegistry instance = new PlantListenerRegistry();

    private final List<PlantNameListener> listeners = new ArrayList<>();

    public static PlantListenerRegistry getInstance() {
        return instance;
    }

    public void addListener(PlantNameListener listener) {
        // Adding the same listener twice makes it receive each event twice.
        listeners.add(listener);
    }

    public void notifyPlantAdded(PlantNameBean bean) {
        // Iterating over a copy lets a listener register another one during notification without a
        // ConcurrentModificationException.
        for (PlantNameListener listener : new ArrayList<>(listeners)) {
            listener.onAdd(bean);
        }
    }

    public void notifyPlantRenamed(PlantNameBean bean) {
        for (PlantNameListener listener : new ArrayList<>(listeners)) {
            listener.onRename(bean);
        }
    }

    public void notifyPlantRemoved(PlantNameBean bean) {
        for (PlantNameListener listener : new ArrayList<>(listeners)) {
            listener.onRemove(bean);
        }
    }
}
