package com.draviria.animaltown;

import com.badlogic.gdx.ApplicationListener;

// An interface for implementing Game stage ie main world stage.
public interface IGameStage extends ApplicationListener {
    
    public void beforeInitialize();
    /**
     * Called with increasing phase numbers until it returns true, which marks initialization as
     * finished.
     */
    public boolean afterInitialize(int phase);
    public void firstRender();
    public void secondRender();
    // This should just change modes.
    public void startEditMode();
    public void startInventoryMode();
    public void startPurchaseMode();
    public void stopEditMode();
    public void stopInventoryMode();
    public void stopPurchaseMode();
    
    
}
