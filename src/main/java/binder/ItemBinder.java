package binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and fills one kind of list item for the base adapters: createView inflates the item
 * (the holder wraps it), onCreate finds its views once, setData and render show an item, onClick
 * handles a tap on it.
 */
public abstract class ItemBinder<T> {
    protected View itemView;
    protected T data;

    public abstract int getLayoutId();

    public View createView(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return itemView;
    }

    public void onCreate() {
    }

    public void setData(T data) {
        this.data = data;
    }

    public abstract void render();

    public void onClick() {
    }
}
