// Stand-in for the Paper server API: a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

public class BookMeta extends ItemMeta {
    private final Spigot spigot = new Spigot();
    private String title, author;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Spigot spigot() {
        return spigot;
    }

    public static class Spigot {
        private List<BaseComponent[]> pages = new ArrayList<>();

        public List<BaseComponent[]> getPages() {
            return pages;
        }

        public void setPages(List<BaseComponent[]> pages) {
            this.pages = new ArrayList<>(pages);
        }
    }
}
