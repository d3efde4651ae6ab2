/*
 * Connects an Observable, supplied by a plugin or by the host, to an event dispatcher.
 * setEventObservable first tries to get the observable by reflectively calling getEventObservable
 * on the launch parameter. It falls back to the given observable when that fails or when there is
 * no launch parameter. setObservable then clears all existing observers and adds one that parses
 * each String notification into a BaseEvent and looks up a handler by event name through
 * ObservableEventFactory. That handler receives the event data re-serialized to JSON and is run.
 * Notifications that are not strings, have no name or have no matching handler are ignored.
 */
package com.lordalia.stvgamesdk.plugin.core;

import com.lordalia.stvgamesdk.plugin.bean.BaseEvent;
import com.lordalia.stvgamesdk.plugin.business.ObservableEvent;
import com.lordalia.stvgamesdk.plugin.business.ObservableEventFactory;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

/**
 * @description: 获取插件交互事件工具类
 */
public class ObservableUtils {
    private ObservableUtils() {
    }

    private static ObservableUtils instance;

    public static ObservableUtils getInstance() {
        if (instance == null) {
            instance = new ObservableUtils();
        }
        return instance;
    }

    /**
     * 加载事件
     *
     * @param launchParameter
     * @param observable
     */
    public void setEventObservable(Object launchParameter, Observable observable) {
        //先通过launchParameter调用子程序gpk中的eventObservable
        if (launchParameter != null) {
            // A non-null launchParameter takes priority; the fallback observable is used when
            // the reflective lookup fails.
            if (!loadEventObservable(launchParameter) && observable != null) {
                // The fallback applies only when reflection failed; a launch parameter that
                // returns its own observable wins even if one was passed in.
                setObservable(observable);
            }
        } else {
            //如果子程序没有接口设置eventObservable,就直接用框架代码中的观察者
            if (observable != null) {
                setObservable(observable);
            }
        }
    }

    /**
     * 获取子程序seventObservable,设置到框架程序
     *
     * @param launchParameter
     */
    public void setEventObservable(Object launchParameter) {
        // Unlike the two-argument overload there is no fallback, so a failed lookup registers
        // nothing. A null argument throws at getClass and ends in the Exception catch.
        loadEventObservable(launchParameter);
    }

    /**
     * Returns true only when a public getEventObservable method exists and its call and cast
     * succeed. A result that is not an Observable fails the cast and yields false, while a null
     * result still returns true because setObservable ignores null.
     */
    private boolean loadEventObservable(Object launchParameter) {
        try {
            Method getEventObservable = launchParameter.getClass().getMethod("getEventObservable");
            LOG.self().hzw("getEventObservable-->" + getEventObservable);
            Observable observable = (Observable) getEventObservable.invoke(launchParameter);
            setObservable(observable);
            return true;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Only throwables that are not Exceptions, such as Errors, reach this branch; they are
            // logged rather than printed.
            LOG.i("Observable error:", e.getMessage());
        }
        return false;
    }


    /**
     * 设置监听element传递过来的观察者
     *
     * @param observable
     */
    private void setObservable(Observable observable) {
        if (observable != null) {
            LOG.self().hzw("observable-->" + observable);
            //消息传递，先删除原有的observerable监听
            observable.deleteObservers();
            observable.addObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    if (arg instanceof String) {
                        String setEventObservableInfo = (String) arg;
                        LOG.self().hzw("setEventObservableInfo-->" + setEventObservableInfo);
                        BaseEvent baseEvent = GsonUtil.parseJsonToBean(setEventObservableInfo, BaseEvent.class);
                        // A failed parse gives a null event, which drops the notification
                        // silently.
                        if (baseEvent != null) {
                            if (baseEvent.getEventName() != null) {
                                ObservableEvent observableEvent = ObservableEventFactory.getObservableEvent(baseEvent.getEventName());
                                if (observableEvent != null) {
                                    if (baseEvent.getData() != null) {
                                        // The data object is turned back into a JSON string,
                                        // because setData takes a String rather than the parsed
                                        // object.
                                        String dataValue = GsonUtil.bean2Json(baseEvent.getData());
                                        LOG.i("事件的数据:", "dataValue->" + dataValue);
                                        observableEvent.setData(dataValue);
                                    } else {
                                        LOG.i(baseEvent.getEventName() + "事件的data：", "" + baseEvent.getData());
                                    }
                                    //执行事件
                                    observableEvent.run();
                                    LOG.i("执行事件", baseEvent.getEventName());
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
