package hello;

public interface Callback {

	void onItemsChanged(BtStream[] items);

	void onIndex(int idx);
}
