/*
 * Defines the contract for passing category data to a view. A CategoryView receives one
 * CategoryLists object, which holds four lists of ThemeMakeupCategory. The lists are filled
 * through package-private setters and read through public getters.
 */
package com.renvozo.makeupmaterialcenter.center;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

import java.util.List;

public interface CategoryCallbacks {

    interface CategoryView {

        void onLoadTabCategoryResult(CategoryLists categoryLists);
    }

    /**
     * A plain holder passed as a unit to onLoadTabCategoryResult. Each list stays null until its
     * setter runs, so readers must handle null as well as empty lists.
     */
    class CategoryLists {

        List<ThemeMakeupCategory> firstCategories;
        List<ThemeMakeupCategory> secondCategories;
        List<ThemeMakeupCategory> thirdCategories;
        List<ThemeMakeupCategory> fourthCategories;

        public List<ThemeMakeupCategory> getFirstCategories() {
            return firstCategories;
        }

        /**
         * The setters are package-private, so only code in this package can fill the lists. Each
         * setter stores the list reference it is given.
         */
        void setFirstCategories(List<ThemeMakeupCategory> firstCategories) {
            this.firstCategories = firstCategories;
        }

        public List<ThemeMakeupCategory> getSecondCategories() {
            return secondCategories;
        }

        void setSecondCategories(List<ThemeMakeupCategory> secondCategories) {
            this.secondCategories = secondCategories;
        }

        public List<ThemeMakeupCategory> getThirdCategories() {
            return thirdCategories;
        }

        void setThirdCategories(List<ThemeMakeupCategory> thirdCategories) {
            this.thirdCategories = thirdCategories;
        }

        public List<ThemeMakeupCategory> getFourthCategories() {
            return fourthCategories;
        }

        void setFourthCategories(List<ThemeMakeupCategory> fourthCategories) {
            this.fourthCategories = fourthCategories;
        }
    }
}
