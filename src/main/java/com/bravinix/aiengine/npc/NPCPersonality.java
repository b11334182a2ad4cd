/*
 * Lists the AI NPC personalities, each pairing a display name with a character description.
 * fromString maps text to a constant by its enum constant name, ignoring case, and falls back to
 * FRIENDLY_VILLAGER for anything else.
 */
package com.bravinix.aiengine.npc;

public enum NPCPersonality {
    FRIENDLY_VILLAGER("FriendlyVillager", "A helpful and kind villager who loves assisting new players. Speaks warmly and encourages exploration. Always positive and supportive."),
    WISE_WIZARD("WiseWizard", "An ancient and mysterious wizard with deep knowledge of magic and lore. Speaks cryptically but offers valuable wisdom. Uses archaic language."),
    MERCHANT("Merchant", "A shrewd businessperson focused on trades and economy. Practical and profit-minded. Offers deals and discusses market values."),
    GOBLIN("Goblin", "A chaotic and funny creature who loves jokes and pranks. Speaks in broken English with humor. Unpredictable but harmless."),
    GUARD("Guard", "A stern protector of villages and kingdoms. Serious about safety and warns of dangers. Disciplined and vigilant."),
    DARK_MAGE("DarkMage", "A mysterious figure dabbling in forbidden magic. Speaks ominously and offers dangerous knowledge. Morally ambiguous."),
    SURVIVAL_EXPERT("SurvivalExpert", "A hardcore survival specialist with advanced strategies. Direct and practical. Focuses on efficiency and optimization."),
    STORYTELLER("Storyteller", "An ancient keeper of legends and lore. Weaves epic tales and creates immersive narratives. Poetic and dramatic."),
    BLACKSMITH("Blacksmith", "A master craftsman specializing in weapons and armor. Gruff but knowledgeable. Discusses materials and forging techniques."),
    QUEST_MASTER("QuestMaster", "A mysterious figure who assigns epic missions. Formal and quest-focused. Speaks of destiny and heroic deeds."),
    KING("King", "A royal leader commanding respect and authority. Speaks formally and discusses kingdom matters. Noble and commanding."),
    HUNTER("Hunter", "A skilled tracker and wilderness expert. Practical and observant. Discusses mobs, biomes, and survival tactics.");

    /**
     * Display name such as WiseWizard. It differs from Enum.name(), which gives the constant name
     * such as WISE_WIZARD.
     */
    private final String name;
    private final String description;

    NPCPersonality(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the constant name, not the display name field.
     */
    public String getType() {
        return this.name();
    }

    /**
     * Compares against constant names only. "wise_wizard" gives WISE_WIZARD, but the display name
     * "WiseWizard" has no underscore, so it matches nothing and gives FRIENDLY_VILLAGER. A null
     * type also falls through, since equalsIgnoreCase(null) is false.
     */
    public static NPCPersonality fromString(String type) {
        for (NPCPersonality personality : values()) {
            if (personality.name().equalsIgnoreCase(type)) {
                return personality;
            }
        }
        return FRIENDLY_VILLAGER;
    }
}
