/*
 * Carries the sports widget: the app it belongs to, its list of matches and an extra button, with
 * nested Team and Match types that each match is built from. Unlike most widgets, it passes the
 * UpdateOptions it is given on to SuperAppWidget, so the refresh interval comes from the caller.
 */
package com.vk.dto.menu.widgets;

import com.vk.dto.common.Image;
import java.util.List;

/** The sports widget: the matches of the sports app, and its button to see more. */
public final class SuperAppWidgetSports extends SuperAppWidget {
    /**
     * appId names the sports app that the matches come from, kept apart from each match's own url.
     */
    private final int appId;
    private final List<Match> matches;
    private final WidgetButton buttonExtra;

    public SuperAppWidgetSports(String title, String trackCode, UpdateOptions updateOptions, int appId, List<Match> matches, WidgetButton buttonExtra) {
        // The type is the singular string "sport", which is what getType returns for this widget.
        super("sport", title, trackCode, updateOptions);
        this.appId = appId;
        this.matches = matches;
        this.buttonExtra = buttonExtra;
    }

    public int getAppId() {
        return appId;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public WidgetButton getButtonExtra() {
        return buttonExtra;
    }

    /**
     * One side of a match: its name, a line of description and an icon, set once and only read
     * afterwards.
     */
    public static final class Team {
        private final String name;
        private final String description;
        private final Image icon;

        public Team(String name, String description, Image icon) {
            this.name = name;
            this.description = description;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Image getIcon() {
            return icon;
        }
    }

    /** A match: the teams, their scores, its status and the page of it in the app. */
    public static final class Match {
        private final Team firstTeam;
        private final Team secondTeam;
        /**
         * The scores follow the order of the teams: firstTeamScore goes with firstTeam and
         * secondTeamScore with secondTeam.
         */
        private final int firstTeamScore;
        private final int secondTeamScore;
        private final String status;
        private final String url;

        public Match(Team firstTeam, Team secondTeam, int firstTeamScore, int secondTeamScore, String status, String url) {
            this.firstTeam = firstTeam;
            this.secondTeam = secondTeam;
            this.firstTeamScore = firstTeamScore;
            this.secondTeamScore = secondTeamScore;
            this.status = status;
            this.url = url;
        }

        public Team getFirstTeam() {
            return firstTeam;
        }

        public Team getSecondTeam() {
            return secondTeam;
        }

        public int getFirstTeamScore() {
            return firstTeamScore;
        }

        public int getSecondTeamScore() {
            return secondTeamScore;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
