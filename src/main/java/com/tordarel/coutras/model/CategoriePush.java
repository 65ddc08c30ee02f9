package com.tordarel.coutras.model;

/**
 * Element type of CategoriePushService. No caller reads it: "categorie-push" answers a list of
 * category names, which MainActivity reads as strings through CategNotifService.
 */
public class CategoriePush {
}
