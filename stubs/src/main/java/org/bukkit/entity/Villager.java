// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends Entity {
    /**
     * Only two of Bukkit's professions; the flags below are just stored, with no damage, sound or
     * movement here for them to affect.
     */
    public enum Profession { NONE, NITWIT }

    private boolean customNameVisible;
    private boolean ai = true;
    private boolean invulnerable;
    private boolean silent;
    private Profession profession = Profession.NONE;

    public Villager(Location location) {
        super(location);
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public boolean hasAI() {
        return ai;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public Profession getProfession() {
        return profession;
    }

    public void setProfession(Profession profession) {
        this.profession = profession;
    }
}
