/*
 * Receives a HomeDietModelResponse when one is chosen, in one variant together with its position.
 */
package com.lormevio.sports.fitness.widget.diet;

import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;

public interface HomeDietCallback {
    void onModelChosen(HomeDietModelResponse model);
    void onModelChosenAt(HomeDietModelResponse model, int position);
}
