package com.tordarel.coutras.model;

/**
 * Answer of "envoie-signalement" (problem report sent); the app does not read its content.
 */
public class Signalement {
}
