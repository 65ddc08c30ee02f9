package com.tordarel.coutras.model;

/**
 * Answer of "gestion-push" (device token registration); the app does not read its content.
 */
public class GestionPush {
}
