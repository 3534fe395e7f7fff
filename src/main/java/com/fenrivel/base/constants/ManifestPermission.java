package com.fenrivel.base.constants;

/** The permission groups that UIActivity requests and checks. */
public enum ManifestPermission {
    STORAGE,
    VOICE,
    CAMERA,
    NOTIFICATIONS_DEFAULT,
    NOTIFICATIONS_OPEN_SETTINGS
}
