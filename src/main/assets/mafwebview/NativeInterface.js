(function(){if(!window.AppFactoryNative){window.AppFactoryNative={sendMessageToNative:function(){}};}})();
