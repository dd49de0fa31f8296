package com.renmerel.journeyofearth.Services;

/**
 * Platform sign-in, leaderboard and store-page services that the screens call.
 */
public interface IGoogleServices {
    void signIn();

    void showScores();

    void rateGame();

    /**
     * score is the finished run's score, sent when the game-over Submit button is clicked.
     */
    void submitScore(int score);
}
