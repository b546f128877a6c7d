package app.spatial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.features.boot.BootStateBase;

/**
 * 立体声类型 Fragment 的基类，管理 Presenter 的创建与释放。
 *
 * 当 needsViewSetup() 返回 true 时，框架自动在 onCreateView 中
 * 依次调用 bindView() → setupViews()，子类无需覆写 onCreateView。
 */
public abstract class BaseSpatialFragment<T extends BootStateBase> extends Fragment {
    public T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, so it already exists when onCreateView calls
        // bindView and setupViews.
        presenter = createPresenter();
    }

    /**
     * Final so the create, bind, setup order cannot be bypassed; subclasses customise only through
     * the abstract hooks.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1. 创建内容视图
        View root = createContentView(inflater, container);

        // 2. 绑定 UI 并设置视图
        if (needsViewSetup()) {
            bindView(root);
            setupViews();
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, so clearLock runs only when a presenter was created.
        if (presenter != null) {
            presenter.clearLock();
        }
    }

    // ---- 抽象方法（无默认实现） ----

    /** 创建并返回该 Fragment 的 Presenter */
    public abstract T createPresenter();

    /** 创建内容视图 */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /** 是否需要自动调用 bindView() + setupViews() */
    public abstract boolean needsViewSetup();

    /** 初始化 View 绑定 —— needsViewSetup() 为 true 时框架自动调用 */
    public abstract void bindView(View root);

    /** 设置视图 —— needsViewSetup() 为 true 时框架自动调用 */
    public abstract void setupViews();
}
