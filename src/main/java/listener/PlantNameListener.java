package listener;

import com.obrevex.gamescript.bean.PlantNameBean;

/**
 * Receives plan add, rename and remove events, each carrying the affected plan's bean.
 */
public interface PlantNameListener {
    /**
     * 新增方案
     */
    void onAdd(PlantNameBean bean);

    /**
     * 修改方案
     */
    void onRename(PlantNameBean bean);

    /**
     * 删除方案
     */
    void onRemove(PlantNameBean bean);
}
