package com.rallara.gameplatform.permission;

/**
 * Possible outcomes of a permission check, including a permission that cannot be found.
 */
enum Permissions {
    GRANTED, // Indicates the permission is granted
    DENIED, // Indicates the permission is denied
    NOT_FOUND // Indicates the permission couldn't be found
}
