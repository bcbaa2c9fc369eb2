// Stand-in for the storage SDK's registrar: builds a registrar bound to the container's app.
package com.google.firebase.storage;

import app.AppInstance;
import shared.ComponentContainer;

public class StorageRegistrar {
    public AppInstance app;

    public static Object a(StorageRegistrar registrar, ComponentContainer container) {
        StorageRegistrar created = new StorageRegistrar();
        created.app = (AppInstance) container.get(AppInstance.class);
        return created;
    }
}
