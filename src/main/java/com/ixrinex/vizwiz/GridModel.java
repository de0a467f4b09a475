package com.ixrinex.vizwiz;

/**
    The model behind the Grid box's axis and plane controls; the box only makes it.
*/

class GridModel {
}
