package cn.garvevel.charger.app;

import android.content.Context;

import cn.garvevel.charger.app.login.LoginActivity__TheRouter__Autowired;
import cn.garvevel.charger.app.ui.common.QRCodeScanActivity__TheRouter__Autowired;
import cn.garvevel.charger.app.ui.findStation.FindStationActivity__TheRouter__Autowired;
import cn.garvevel.charger.app.ui.setting.SettingActivity__TheRouter__Autowired;
import cn.garvevel.charger.app.ui.webview.WebViewActivity__TheRouter__Autowired;

import com.therouter.InnerTheRouterContentProvider;
import com.therouter.TheRouter;
import com.therouter.TheRouterKt;
import com.therouter.flow.Digraph;
import com.therouter.flow.Task;
import com.therouter.inject.DebugOnlyKt;
import com.therouter.inject.Interceptor;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What TheRouter's build plugin would have registered (it does not run under Maven): the @FlowTask
 * functions, the @ActionInterceptor classes and the generated __TheRouter__Autowired injectors.
 * The @Route table is the asset therouter/routeMap.json, as the plugin writes it. Registered at the start of App.onCreate,
 * where TheRouter's init provider is started too, as the system does before Application.onCreate
 * (a host that starts no manifest providers, such as Robolectric, leaves TheRouter without its context).
 */
public final class TheRouterIndex implements Interceptor {

    public static void register(Context context) throws ReflectiveOperationException {
        DebugOnlyKt.getServiceProviderIndex().add(new TheRouterIndex());
        Object[] injectors = {
                MainActivity__TheRouter__Autowired.INSTANCE, LoginActivity__TheRouter__Autowired.INSTANCE,
                QRCodeScanActivity__TheRouter__Autowired.INSTANCE, FindStationActivity__TheRouter__Autowired.INSTANCE,
                SettingActivity__TheRouter__Autowired.INSTANCE, WebViewActivity__TheRouter__Autowired.INSTANCE,
        };
        for (Object injector : injectors) {
            String target = injector.getClass().getName().replace("__TheRouter__Autowired", "");
            DebugOnlyKt.getAutowiredIndex().put(Class.forName(target),
                    injector.getClass().getMethod("autowiredInject", Object.class));
        }
        // one of each: a host that makes an Application per test in one JVM (Robolectric) registers again
        for (String action : new String[]{ActionFuncKt.ACTION_CALLPHONE, ActionFuncKt.ACTION_CHECK_APP_UPDATE,
                ActionFuncKt.ACTION_OPEN_NAVI, ActionFuncKt.ACTION_PROTOCOL_NOTICE, ActionFuncKt.ACTION_RELOGIN}) {
            TheRouter.removeAllInterceptorForKey(action);
        }
        TheRouter.addActionInterceptor(ActionFuncKt.ACTION_CALLPHONE, new CallPhoneActionInterceptor());
        TheRouter.addActionInterceptor(ActionFuncKt.ACTION_CHECK_APP_UPDATE, new CheckAppUpdateActionInterceptor());
        TheRouter.addActionInterceptor(ActionFuncKt.ACTION_OPEN_NAVI, new OpenNaviActionInterceptor());
        TheRouter.addActionInterceptor(ActionFuncKt.ACTION_PROTOCOL_NOTICE, new ProtocolNoticeActionInterceptor());
        TheRouter.addActionInterceptor(ActionFuncKt.ACTION_RELOGIN, new ReloginActionInterceptor());
        // the route table is read with org.json: Gson cannot reflect into RouteItem's Bundle on a JVM host
        RouteMapKt.setRouteMapInitTask(() -> {
            try (InputStream in = context.getAssets().open("therouter/routeMap.json")) {
                JSONArray routes = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < routes.length(); i++) {
                    JSONObject route = routes.getJSONObject(i);
                    RouteMapKt.addRouteItem(new RouteItem(route.getString("path"), route.getString("className"), "", ""));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("route table unreadable", e);
            }
        });
        if (!TheRouterKt.theRouterInited()) {
            new InnerTheRouterContentProvider().attachInfo(context, null);
        }
    }

    @Override
    public void initFlowTask(Context context, Digraph digraph) {
        digraph.addTask(new Task(false, "disAmap", FlowTaskKt.DIS_PRIVACY_CACHE, () -> FlowTaskKt.disPrivacyCache(context)));
        digraph.addTask(new Task(false, "initSDK", FlowTaskKt.AGREE_PRIVACY_CACHE, () -> FlowTaskKt.agreePrivacyCache(context)));
        digraph.addTask(new Task(false, FlowTaskKt.ACTION_APP_INIT, FlowTaskKt.AGREE_PRIVACY_CACHE, () -> FlowTaskKt.actionAppInit(context)));
    }

    @Override
    public <T> T interception(Class<T> clazz, Object... params) {
        return null;
    }
}
