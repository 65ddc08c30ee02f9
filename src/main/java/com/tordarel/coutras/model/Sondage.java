/*
 * Carries one poll: its ids, question text, multiple-answer setting, finished state, result and
 * answer lists, and two display strings, with setters for most fields. It implements Parcelable so
 * a poll can be passed between Android components. writeToParcel flattens the fields in a fixed
 * order, and CREATOR rebuilds them through the Parcel constructor, which must read them back in
 * exactly that order.
 */
package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Sondage implements Parcelable{

    private int id;
    private int poll;
    private String question;
    private String rep_multiple;
    private boolean fini;
    private ArrayList<Resultat> resultat;
    private ArrayList<Reponses> reponses;
    private String button;
    private String show;

    public Sondage(int id, int poll, String question, String rep_multiple, boolean fini, ArrayList<Resultat> resultat, ArrayList<Reponses> reponses, String button, String show) {
        this.id = id;
        this.poll = poll;
        this.question = question;
        this.rep_multiple = rep_multiple;
        this.fini = fini;
        this.resultat = resultat;
        this.reponses = reponses;
        this.button = button;
        this.show = show;
    }

    /**
     * Reads the fields in the same sequence that writeToParcel writes them. Swapping two reads
     * shifts every later value; for example, reading reponses before resultat would put the
     * answers into the results list.
     */
    protected Sondage(Parcel in) {
        id = in.readInt();
        poll = in.readInt();
        question = in.readString();
        rep_multiple = in.readString();
        resultat = new ArrayList<>();
        // The boolean travels as an int, because writeToParcel stores 1 for true and 0 for false.
        fini = in.readInt() == 1;
        // The class loader lets readList recreate the element objects, and the lists are created
        // empty first because readList appends into an existing list.
        in.readList(resultat, getClass().getClassLoader());
        reponses = new ArrayList<>();
        in.readList(reponses, getClass().getClassLoader());
        button = in.readString();
        show = in.readString();

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(poll);
        parcel.writeString(question);
        parcel.writeString(rep_multiple);
        parcel.writeInt(fini ? 1 : 0);
        // writeList can only flatten elements that Parcel knows how to write, so the Resultat and
        // Reponses objects must be of such a type or writing throws at runtime.
        parcel.writeList(resultat);
        parcel.writeList(reponses);
        parcel.writeString(button);
        parcel.writeString(show);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<Sondage> CREATOR = new Creator<Sondage>() {
        @Override
        public Sondage createFromParcel(Parcel in) {
            return new Sondage(in);
        }

        @Override
        public Sondage[] newArray(int size) {
            return new Sondage[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getRep_multiple() {
        return rep_multiple;
    }

    public void setRep_multiple(String rep_multiple) {
        this.rep_multiple = rep_multiple;
    }

    public ArrayList<Reponses> getReponses() {
        return reponses;
    }

    public void setReponses(ArrayList<Reponses> reponses) {
        this.reponses = reponses;
    }

    public int getPoll() {
        return poll;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }

    public boolean isFini() {
        return fini;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setFini(boolean fini) {
        this.fini = fini;
    }

    public void setResultat(ArrayList<Resultat> resultat) {
        this.resultat = resultat;
    }

    public ArrayList<Resultat> getResultat() {
        return resultat;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

}
