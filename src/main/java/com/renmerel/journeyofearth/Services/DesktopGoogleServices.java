package com.renmerel.journeyofearth.Services;

/**
 * Desktop stand-in for the platform's sign-in, leaderboard and store-page services, which a
 * desktop machine cannot reach: each call only prints one line naming itself to standard output
 * (Gdx.app.log is silenced by Ironman.create).
 */
public class DesktopGoogleServices implements IGoogleServices {
    @Override
    public void signIn() {
        System.out.println("googleServices: signIn");
    }

    @Override
    public void showScores() {
        System.out.println("googleServices: showScores");
    }

    @Override
    public void rateGame() {
        System.out.println("googleServices: rateGame");
    }

    @Override
    public void submitScore(int score) {
        // The score is only printed, so on desktop no score reaches any leaderboard, and each
        // repeated submit prints one more line.
        System.out.println("googleServices: submitScore " + score);
    }
}
