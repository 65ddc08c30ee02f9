/*
 * Groups an album's id and name with its list of AlbumGallery entries; the getter hands out the
 * same list object given to the constructor, so changes made through it show in the album.
 */
package com.tordarel.coutras.model;

import java.util.ArrayList;

public class Album {

    private int album_id;

    private String album_name;

    private ArrayList<AlbumGallery> gallery;

    public Album(int album_id, String album_name, ArrayList<AlbumGallery> gallery) {
        this.album_id = album_id;
        this.album_name = album_name;
        this.gallery = gallery;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public ArrayList<AlbumGallery> getGallery() {
        return gallery;
    }
}
