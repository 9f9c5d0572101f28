// Stand-in for the game's player list: keeps and prints its messages.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class PlayerList {
    private final List<Component> messages = new ArrayList<>();

    public void broadcastSystemMessage(Component message, boolean overlay) {
        messages.add(message);
        System.out.println(message);
    }

    public List<Component> getMessages() {
        return messages;
    }
}
