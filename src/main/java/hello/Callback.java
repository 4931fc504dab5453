package hello;

public interface Callback {

	void onItemsChanged(BtConnection[] items);

	void onIndex(int idx);
}
