package messaging.event.dispatch;

import com.norvarex.dingdatacontact.ExploreContentFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the explore toolbar clicks (back, home, refresh) to the web pages that listen for them.
 */
public class WebNavigator {

    public interface OnExploreClickListener {
        void onExploreClick(ExploreContentFragment.ExploreClick click);
    }

    private static final WebNavigator INSTANCE = new WebNavigator();

    private final List<OnExploreClickListener> listeners = new CopyOnWriteArrayList<>();

    public static WebNavigator getInstance() {
        return INSTANCE;
    }

    public void register(OnExploreClickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnExploreClickListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(ExploreContentFragment.ExploreClick click) {
        for (OnExploreClickListener listener : listeners) {
            listener.onExploreClick(click);
        }
    }
}
