/*
 * Groups FriendContainers under one IClickListener. Each added container gets this group as its
 * listener. Any click first calls activateContainer on every container, then passes the WidgetId
 * to the outer listener if one was given.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Array;

import java.util.List;

public class ContainerGroup implements IClickListener {

    /**
     * Null when the list or varargs-only constructor is used, in which case clicks only reactivate
     * the containers.
     */
    private IClickListener listener;
    public final Array<FriendContainer> containerList = new Array<>();
    public ContainerGroup(IClickListener listener, FriendContainer... container) {
        this.listener = listener;
        this.add(container);
    }
    /**
     * Sets no outer listener, and unlike add, does not check entries for null.
     */
    public ContainerGroup(List<FriendContainer> owners) {
        for(FriendContainer owner : owners){
            owner.setListener(this);
            containerList.add(owner);
        }
    }
    public ContainerGroup(FriendContainer... containers ) {
       this.add(containers);
    }
    public void add(FriendContainer... containers) {
        // A null array or a null element throws IllegalArgumentException.
        if (containers == null) throw new IllegalArgumentException("buttons cannot be null.");
        int n = containers.length;
        for (int i = 0; i < n; i++)
            add(containers[i]);
    }

    public void add(FriendContainer button) {
        if (button == null) throw new IllegalArgumentException("button cannot be null.");
        button.setListener(this);
        containerList.add(button);
    }

    @Override
    public void click(WidgetId widgetId) {
        initializeAllContainers();
        if(listener != null){
            listener.click(widgetId);
        }
    }


    public void initializeAllContainers(){
        for(FriendContainer res : containerList){
            res.activateContainer();
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }
}
