/*
 * Holds one room string, set through setRoom or the public field.
 */
package com.talleno.propertycloud.visual;

public class VoipRoom {


    public String room;

    public void setRoom(String room) {
        this.room = room;
    }

}
