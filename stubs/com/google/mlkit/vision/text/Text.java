/*
 * Stand-in for ML Kit's recognised text (see TextRecognizer): blocks of lines of elements, each
 * with its text, bounding box and corner points.
 */
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

public class Text {

    /**
     * Every recognizer from TextRecognition here returns this empty result, whereas ML Kit returns
     * the text its model finds.
     */
    static final Text EMPTY = new Text("", Collections.<TextBlock>emptyList());

    private final String text;
    private final List<TextBlock> textBlocks;

    public Text(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = textBlocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /** What the three levels share. */
    abstract static class TextBase {

        private final String text;
        private final Rect boundingBox;
        private final Point[] cornerPoints;

        /**
         * No recognized language is kept, unlike ML Kit, whose blocks, lines and elements also
         * report one.
         */
        TextBase(String text, Rect boundingBox, Point[] cornerPoints) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.cornerPoints = cornerPoints;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public Point[] getCornerPoints() {
            return cornerPoints;
        }
    }

    public static class TextBlock extends TextBase {

        private final List<Line> lines;

        public TextBlock(String text, Rect boundingBox, Point[] cornerPoints, List<Line> lines) {
            super(text, boundingBox, cornerPoints);
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line extends TextBase {

        private final List<Element> elements;

        public Line(String text, Rect boundingBox, Point[] cornerPoints, List<Element> elements) {
            super(text, boundingBox, cornerPoints);
            this.elements = elements;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element extends TextBase {

        public Element(String text, Rect boundingBox, Point[] cornerPoints) {
            super(text, boundingBox, cornerPoints);
        }
    }
}
