package listener;

import android.view.View;

/**
 * Item click callback; one overload also passes the clicked view, the other only the position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int pos);
    void onItemClick(int pos);
}
