/*
 * Bridges component subscriptions to AppFactory's IApfEvent: register scans a ComponentBase's own
 * declared methods for @SubscribeEvent, checks each signature, stores the found list under the
 * component and registers each method by name with IApfEvent. unRegister removes that stored list
 * and unregisters the same entries, so the map must hold exactly what was registered. post only
 * forwards an event to IApfEvent.triggerEvent. All public calls go through one lazily created
 * singleton and are synchronized on it, so the map needs no other locking.
 */
package com.nd.pptshell.eventbus;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AppFactory 插件事件通讯模块
 * <p/>
 * 使用{@link SubscribeEvent}标注的方法将作为事件的订阅者
 * <p/>
 * 使用IApfEvent进行事件的订阅和触发
 */
public class AppFactoryEventBus {
    /**
     * Volatile so the double-checked null test in getDefault sees a fully built instance.
     */
    static volatile AppFactoryEventBus sDefault;
    /**
     * Keyed by subscriber instance through HashMap equals/hashCode; a value may be an empty list,
     * which still counts as registered.
     */
    private final Map<Object, List<SubscriberMethod>> methodsBySubscriber = new HashMap<>();

    private AppFactoryEventBus() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static AppFactoryEventBus getDefault() {
        if (sDefault == null) {
            synchronized (AppFactoryEventBus.class) {
                if (sDefault == null) {
                    sDefault = new AppFactoryEventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * 注册事件订阅
     *
     * @param subscriber 订阅事件的主体，如component只能是ComponentBase实例
     */
    public synchronized void register(Object subscriber) throws Exception {
        if (subscriber == null) {
            throw new IllegalArgumentException("Component must be not null.");
        }

        if (!(subscriber instanceof ComponentBase)) {
            throw new IllegalArgumentException("Component must be instance of ComponentBase.");
        }

        // A second register call for the same instance does nothing, so IApfEvent never gets
        // duplicate entries from here.
        if (!isRegistered(subscriber)) {
            // findMethods throws on the first badly shaped annotated method, before the put, so a
            // failed register leaves nothing stored.
            List<SubscriberMethod> methodList = findMethods((Class<? extends ComponentBase>) subscriber.getClass());
            methodsBySubscriber.put(subscriber, methodList);
            registerInternal((ComponentBase) subscriber, methodList);
        }
    }

    /**
     * 检测是否已注册
     *
     * @param subscriber 注册者,如果subscriber是组件类型，就需要是实例对象
     */
    public synchronized boolean isRegistered(Object subscriber) {
        return methodsBySubscriber.containsKey(subscriber);
    }

    /**
     * 解除事件订阅
     */
    public synchronized void unRegister(Object subscriber) {
        if (subscriber == null || !isRegistered(subscriber)) {
            return;
        }
        if (subscriber instanceof ComponentBase) {
            // remove returns the list stored at register time, so unregistering uses the same
            // event names, component id and method names.
            unRegisterInternal((ComponentBase) subscriber, methodsBySubscriber.remove(subscriber));
        }

    }

    /**
     * 发布事件
     *
     * @param context APF内部事件通讯，context需要上类调用方法传递
     * @param event   事件标识
     * @param params  参数内容
     */
    public synchronized void post(Context context, String event, MapScriptable params) {
        AppFactory.instance()
                .getIApfEvent()
                .triggerEvent(context, event, params);
    }

    /**
     * 扫描SubscribeEvent
     */
    private List<SubscriberMethod> findMethods(Class<? extends ComponentBase> cls) throws Exception {
        List<SubscriberMethod> methodList = new ArrayList<>();

        //仅扫描定义的方法
        Method[] methods = cls.getDeclaredMethods();

        for (Method method : methods) {
            // Only annotated methods are checked; unannotated ones, public or not, are skipped
            // silently.
            if (method.isAnnotationPresent(SubscribeEvent.class) && checkMethodValid(method)) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                methodList.add(new SubscriberMethod(method, annotation.event(), annotation.isSyn()));
            }
        }
        return methodList;
    }

    /**
     * 验证订阅事件方法有效性,需与
     * IApfEvent 设定的通讯方法保持一致
     */
    private boolean checkMethodValid(Method method) throws Exception {
        boolean isValid = false;
        int modifiers = method.getModifiers();
        Class<?>[] parameterTypes = method.getParameterTypes();
        Class<?> returnType = method.getReturnType();
        // isAssignableFrom lets the return type be MapScriptable or any supertype of it, such as
        // Object; parameters must be exactly SmcContext then MapScriptable.
        if (Modifier.isPublic(modifiers)
                && returnType.isAssignableFrom(MapScriptable.class)
                && parameterTypes.length == 2
                && parameterTypes[0] == SmcContext.class
                && parameterTypes[1] == MapScriptable.class) {
            isValid = true;
        }

        // Never returns false: an invalid method throws, naming Class.method in the message.
        if (!isValid) {
            String methodName = method.getDeclaringClass().getName() + "." + method.getName();
            throw new Exception(methodName + " must be in \"public MapScriptable methodName(SmcContext context,MapScriptable data)\" format.");
        }
        return true;
    }


    private void registerInternal(ComponentBase component, List<SubscriberMethod> methodList) {
        for (SubscriberMethod method : methodList) {
            // IApfEvent receives the method's name, not the Method itself, together with the
            // component id and the sync flag.
            AppFactory.instance()
                    .getIApfEvent()
                    .registerEvent(component.getContext(), method.event, component.getId(), method.method.getName(), method.isSync);
        }
    }

    private void unRegisterInternal(ComponentBase component, List<SubscriberMethod> methodList) {
        for (SubscriberMethod method : methodList) {
            AppFactory.instance()
                    .getIApfEvent()
                    .unRegisterEvent(component.getContext(), method.event, component.getId(), method.method.getName(), method.isSync);
        }
    }

}
