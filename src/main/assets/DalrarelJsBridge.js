/*
 * 页面与应用之间的桥，由 WebBrowserView 在每个页面加载完后注入。
 * 页面调用 DalrarelJsBridge.call(名称, 参数对象, 回调)，应用的 DalrarelJsCallBridge.call(名称, 参数JSON, 回调号)
 * 收到后以 DalrarelJsBridge.callHandlerCallback(回调号, 结果) 答复；
 * 应用的事件由 DalrarelJsBridge.dispatchEvent(名称, 参数) 作为 document 上的同名事件（detail 为参数）送给页面。
 * 注入完成时 document 上触发 DalrarelJsBridgeReady 事件。
 */
(function () {
    if (window.DalrarelJsBridge) {
        return;
    }
    var callbacks = {};
    var lastCallId = 0;
    window.DalrarelJsBridge = {
        call: function (handlerName, data, callback) {
            var callId = String(++lastCallId);
            if (callback) {
                callbacks[callId] = callback;
            }
            DalrarelJsCallBridge.call(handlerName, JSON.stringify(data || {}), callId);
        },
        callHandlerCallback: function (callId, result) {
            var callback = callbacks[callId];
            delete callbacks[callId];
            if (callback) {
                callback(result);
            }
        },
        dispatchEvent: function (name, params) {
            document.dispatchEvent(new CustomEvent(name, {detail: params}));
        }
    };
    document.dispatchEvent(new CustomEvent('DalrarelJsBridgeReady'));
})();
